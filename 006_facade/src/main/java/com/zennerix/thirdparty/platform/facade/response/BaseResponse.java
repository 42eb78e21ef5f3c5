/*
 * Common fields of each synchronous reply: request id, success flag and error message.
 */
package com.zennerix.thirdparty.platform.facade.response;

import java.io.Serializable;

import lombok.Data;

/**
 * 同步响应基类
 */
@Data
public class BaseResponse implements Serializable {

    private String requestId;

    private Boolean success;

    private String errorMsg;
}
