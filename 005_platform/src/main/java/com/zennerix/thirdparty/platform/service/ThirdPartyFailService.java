package com.zennerix.thirdparty.platform.service;

import com.zennerix.thirdparty.platform.service.impl.bo.ThirdPartyFailBO;

/**
 * @Description 第三方服务回调失败 服务实现
 */
public interface ThirdPartyFailService {

    /**
     * 添加第三方请求失败数据
     * @param thirdPartyFailBO
     */
    void submitThirdPartyFailLog(ThirdPartyFailBO thirdPartyFailBO);

    /**
     * 更新重试成功
     * @param requestId
     */
    void updateThirdPartySuccess(String requestId);

    /**
     * 平台内部类型重试
     */
    void platformRetry();
}
