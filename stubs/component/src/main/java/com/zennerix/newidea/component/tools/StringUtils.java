/*
 * Stand-in for the shared component library (outside code, not available here): replaces
 * com.zennerix.newidea.component with only the members this project calls.
 */
package com.zennerix.newidea.component.tools;

public class StringUtils {

    public static boolean isNotBlank(CharSequence text) {
        return org.springframework.util.StringUtils.hasText(text);
    }
}
