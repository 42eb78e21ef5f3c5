/*
 * Fields shared by every notice; a payment notice sends a plain instance, and refunds and top-ups
 * use subclasses.
 */
package com.zennerix.thirdparty.platform.facade.notify;

import java.io.Serializable;

import lombok.Data;

/**
 * 异步通知业务方的内容基类
 */
@Data
public class BaseNotifyResponse implements Serializable {

    private String requestId;

    private Boolean success;

    private String errorMsg;
}
