/*
 * Accepts any BaseRequest and returns a null Message for every request, as the Spring-registered
 * implementation of IThirdPartyInterceptor.
 */
package com.zennerix.thirdparty.platform.interceptor;

import com.zennerix.newidea.component.bo.Message;
import com.zennerix.thirdparty.platform.facade.request.BaseRequest;

import org.springframework.stereotype.Component;

/**
 * 第三方应用拦截器
 */
@Component
public class DefaultInterceptor implements IThirdPartyInterceptor{


    @Override
    public <T extends BaseRequest> Message accept(T t) {
        return null;
    }

}
