package com.zennerix.thirdparty.platform.service;

import com.zennerix.newidea.component.bo.Message;
import com.zennerix.thirdparty.platform.facade.request.BaseRequest;

/**
 * @Description 渠道操作服务
 */
public interface ThirdPartyPlatformService {

    /**
     * 执行第三方请求
     *
     * @param baseRequest
     * @param <T>
     * @return
     */
    <T extends BaseRequest> Message execPlatformHandler(T baseRequest);

}
