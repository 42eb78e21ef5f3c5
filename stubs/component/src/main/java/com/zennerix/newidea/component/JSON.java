/*
 * Stand-in for the shared component library (outside code, not available here): replaces
 * com.zennerix.newidea.component with only the members this project calls.
 */
package com.zennerix.newidea.component;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * JSON text on Jackson; unknown properties are ignored when reading.
 */
public class JSON {

    private static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    public static String toJSONString(Object object) {
        try {
            return MAPPER.writeValueAsString(object);
        } catch (JsonProcessingException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }

    public static <T> T parseObject(String text, Class<T> clazz) {
        return parseObject(text, MAPPER.getTypeFactory().constructType(clazz));
    }

    public static <T> T parseObject(String text, TypeReference<T> type) {
        return parseObject(text, MAPPER.getTypeFactory().constructType(type));
    }

    private static <T> T parseObject(String text, com.fasterxml.jackson.databind.JavaType type) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        try {
            return MAPPER.readValue(text, type);
        } catch (JsonProcessingException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }
}
