/*
 * One notice for a business application, handed to the queue service; DefaultNotifyBusinessAction
 * posts requestBodyBO to notifyUrl and reports the outcome by requestId.
 */
package com.zennerix.thirdparty.platform.queue.bo;

import java.io.Serializable;

import lombok.Data;

/**
 * 一条业务通知
 */
@Data
public class QueueBO implements Serializable {

    private String requestId;

    private String applicationName;

    /**
     * 为空时使用应用注册的通知地址
     */
    private String notifyUrl;

    /**
     * 延迟秒数，为空或0时立即通知
     */
    private Integer delayTime;

    private RequestBodyBO requestBodyBO;
}
