/*
 * Base class for the actions that ThirdPartyPlatformManage picks by the request class that
 * support() returns. Subclasses must supply exec and mockResult. They may override interceptors,
 * fallback, asyncResult, timeout and retryNum, whose defaults here are DefaultInterceptor alone, a
 * blocked-request failure, an accepted message, null and 0. execPlatform wraps exec so the running
 * thread carries the request ID. submitQueueNotify lets a mock result reach the business side
 * later through the notify queue, after the configured mock delay.
 */
package com.zennerix.thirdparty.platform.adapter;

import com.zennerix.newidea.component.bo.Message;
import com.zennerix.thirdparty.platform.adapter.context.PlatformContext;
import com.zennerix.thirdparty.platform.config.ServerNotifyProperties;
import com.zennerix.thirdparty.platform.context.ThreadContext;
import com.zennerix.thirdparty.platform.facade.request.BaseRequest;
import com.zennerix.thirdparty.platform.interceptor.DefaultInterceptor;
import com.zennerix.thirdparty.platform.interceptor.IThirdPartyInterceptor;
import com.zennerix.thirdparty.platform.queue.QueueService;
import com.zennerix.thirdparty.platform.queue.bo.QueueBO;
import com.zennerix.thirdparty.platform.queue.bo.RequestBodyBO;

import java.util.Collections;
import java.util.List;

import javax.annotation.Resource;

/**
 * 第三方平台动作：按请求类型注册到ThirdPartyPlatformManage
 *
 * @param <T> 业务方请求
 * @param <O> 订单记录
 */
public abstract class AbstractThirdPartyPlatformAction<T extends BaseRequest, O> {

    @Resource
    private QueueService queueService;

    @Resource
    private ServerNotifyProperties serverNotifyProperties;

    /**
     * 处理的请求类型
     */
    public abstract Class<? extends BaseRequest> support();

    /**
     * 调用第三方平台
     */
    public abstract Message exec(PlatformContext<T, O> context);

    /**
     * 模拟结果
     */
    protected abstract Message mockResult(PlatformContext<T, O> context);

    /**
     * 拦截器，默认DefaultInterceptor
     */
    public List<Class<? extends IThirdPartyInterceptor>> interceptors() {
        return Collections.singletonList(DefaultInterceptor.class);
    }

    /**
     * 被拦截时的返回
     */
    public Message fallback(T request) {
        return Message.build(false).setMessage("请求被拦截");
    }

    /**
     * 异步调用立即返回的结果
     */
    public Message asyncResult(PlatformContext<T, O> context) {
        return Message.build().setMessage("请求已受理");
    }

    /**
     * 超时毫秒数，为空时5000
     */
    public Integer timeout() {
        return null;
    }

    /**
     * 失败后的重试次数
     */
    public int retryNum() {
        // Zero means a failure is not retried by the caller.
        return 0;
    }

    /**
     * 在线程池线程上执行，线程上下文带上请求ID
     */
    public Message execPlatform(PlatformContext<T, O> context) {
        // The context is initialized before the ID is set, and cleaned in finally even when exec
        // throws, so a pooled thread reused for another request never keeps this ID.
        ThreadContext.init();
        ThreadContext.putRequestId(context.getRequestId());
        try {
            return exec(context);
        } finally {
            ThreadContext.clean();
        }
    }

    /**
     * 模拟结果延迟通知业务方
     */
    protected void submitQueueNotify(PlatformContext<T, O> context, String result) {
        QueueBO queueBO = new QueueBO();
        queueBO.setApplicationName(context.getRequest().getApplicationName());
        // The notification carries the same request ID as the call, so the business side can match
        // it; for example, the mock test finds its notify log row by this ID.
        queueBO.setRequestId(context.getRequestId());
        queueBO.setNotifyUrl(context.getNotifyUrl());
        queueBO.setDelayTime(serverNotifyProperties.getMockDelayTime());
        // The body type is the context's notify type name, for example CHARGE_PHONE, so a context
        // sent here must carry a notify type.
        queueBO.setRequestBodyBO(RequestBodyBO.builder().type(context.getNotifyType().name()).result(result).build());
        queueService.submitBusinessNotify(queueBO);
    }
}
