package com.zennerix.thirdparty.payment.facade;

import com.zennerix.thirdparty.payment.param.WechatGrantParam;

/**
 * <p>转账授权账号明细服务</p>
 */
public interface GrantAccountFacadeService {

    /**
     * <p>保存微信信息</p>
     * @param wechatGrantParam 保存微信异步授权参数
     */
    void saveWechatAppGrant(WechatGrantParam wechatGrantParam);
}
