package com.zennerix.thirdparty.grant.facade.service;

import com.zennerix.thirdparty.grant.facade.bo.WechatMpUserBO;
import com.zennerix.thirdparty.grant.facade.dto.GrantMessage;
import com.zennerix.thirdparty.grant.facade.param.WechatMpTemplateMessage;

/**
 * 微信公众号facade服务
 *
 */
public interface WechatMpFacadeService {

    /**
     * 换取微信openId和信息
     * @param appId appId
     * @param code 公众号code
     * @return 微信用户信息
     */
    WechatMpUserBO exchangeWxMapUser(String appId, String code);

    /**
     * 静默授权，换取openId
     * @param appId appId
     * @param code 公众号code
     * @return 微信openId
     */
    String silenceAuthToOpenId(String appId, String code);

    /**
     * 获取appId
     * @param appName 应用名称
     * @return appId
     */
    String obtainAppId(String appName);

    /**
     * 发送模板消息
     * @param wechatMpTemplateMessage 参数
     * @return GrantMessage
     */
    GrantMessage sendTemplateMessage(WechatMpTemplateMessage wechatMpTemplateMessage);
}
