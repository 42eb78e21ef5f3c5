/*
 * Stand-in for the shared component library (outside code, not available here): replaces
 * com.zennerix.newidea.component with only the members this project calls.
 */
package com.zennerix.newidea.component.vo;

import lombok.Data;

@Data
public class ResponseJson<T> {

    private int code;

    private String msg;

    private T data;

    public static <T> ResponseJson<T> ok(T data) {
        ResponseJson<T> json = new ResponseJson<>();
        json.setCode(200);
        json.setMsg("success");
        json.setData(data);
        return json;
    }
}
