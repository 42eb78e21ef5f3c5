package com.zennerix.thirdparty.platform.interceptor;

import com.zennerix.newidea.component.bo.Message;
import com.zennerix.thirdparty.platform.facade.request.BaseRequest;

/**
 * 第三方应用拦截器
 */
public interface IThirdPartyInterceptor {


    /**
     * 接受请求
     * @param t
     * @return
     */
    <T extends BaseRequest> Message accept(T t);

}
