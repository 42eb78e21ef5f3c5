/*
 * Stand-in for the shared component library (outside code, not available here): replaces
 * com.zennerix.newidea.component with only the members this project calls.
 */
package com.zennerix.newidea.component.bo;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Outcome of a call: success flag, business code, last message and named result parameters.
 */
public class Message implements Serializable {

    private boolean success;

    private String bizCode;

    private String lastMessage;

    private Map<String, Object> params = new HashMap<>();

    public static Message build() {
        return build(true);
    }

    public static Message build(boolean success) {
        Message message = new Message();
        message.success = success;
        return message;
    }

    public static Message build(boolean success, String message) {
        return build(success).setMessage(message);
    }

    public Message setMessage(String message) {
        this.lastMessage = message;
        return this;
    }

    public Message setBizCode(String bizCode) {
        this.bizCode = bizCode;
        return this;
    }

    public Message addParam(String key, Object value) {
        this.params.put(key, value);
        return this;
    }

    public Object getParam(String key) {
        return params.get(key);
    }

    public boolean isSuccess() {
        return success;
    }

    public String getBizCode() {
        return bizCode;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    @Override
    public String toString() {
        return "Message{success=" + success + ", bizCode=" + bizCode + ", message=" + lastMessage + ", params=" + params + "}";
    }
}
