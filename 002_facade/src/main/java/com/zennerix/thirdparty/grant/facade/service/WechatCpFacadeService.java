package com.zennerix.thirdparty.grant.facade.service;

import com.zennerix.thirdparty.grant.facade.bo.WechatCpUserBO;
import com.zennerix.thirdparty.grant.facade.param.WechatCpToUserParam;

/**
 * 企业微信授权接口
 *
 */
public interface WechatCpFacadeService {

    /**
     * 将微信code转为企业微信id
     * @param wechatCpToUserParam 参数
     * @return WechatCpUserBO
     */
    WechatCpUserBO covertCpUser(WechatCpToUserParam wechatCpToUserParam);
}
