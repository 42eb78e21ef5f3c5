/*
 * Stand-in for the shared component library (outside code, not available here): replaces
 * com.zennerix.newidea.component with only the members this project calls.
 */
package com.zennerix.newidea.component;

import java.util.LinkedHashMap;

public class JSONObject extends LinkedHashMap<String, Object> {

    public static String toJSONString(Object object) {
        return JSON.toJSONString(object);
    }
}
