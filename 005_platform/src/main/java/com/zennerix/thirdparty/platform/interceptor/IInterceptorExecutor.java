/*
 * Runs an interceptor by fetching its bean from the Spring context and calling accept on the
 * request. A null result is replaced with a default Message.build(). getBean throws when there is
 * not exactly one bean of the given class.
 */
package com.zennerix.thirdparty.platform.interceptor;

import com.zennerix.newidea.component.bo.Message;
import com.zennerix.thirdparty.platform.facade.request.BaseRequest;

import java.util.Objects;

import javax.annotation.Resource;

import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Component;

/**
 * 执行拦截器
 */
@Component
public class IInterceptorExecutor {

    @Resource
    private ApplicationContext applicationContext;

    /**
     * 拦截器返回空时视为通过
     */
    public Message accept(Class<? extends IThirdPartyInterceptor> interceptorClass, BaseRequest request) {
        Message message = applicationContext.getBean(interceptorClass).accept(request);
        return Objects.isNull(message) ? Message.build() : message;
    }
}
