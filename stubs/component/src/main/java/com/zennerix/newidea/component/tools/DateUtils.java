/*
 * Stand-in for the shared component library (outside code, not available here): replaces
 * com.zennerix.newidea.component with only the members this project calls.
 */
package com.zennerix.newidea.component.tools;

import cn.hutool.core.date.DateUtil;

import java.util.Date;

public class DateUtils {

    /**
     * Reads "yyyy-MM-dd HH:mm:ss".
     */
    public static Date parseDateTime(String text) {
        return DateUtil.parse(text, "yyyy-MM-dd HH:mm:ss").toJdkDate();
    }
}
