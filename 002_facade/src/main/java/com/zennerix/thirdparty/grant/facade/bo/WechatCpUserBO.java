package com.zennerix.thirdparty.grant.facade.bo;

import lombok.Data;

/**
 * @description: 企业微信用户响应BO
 **/
@Data
public class WechatCpUserBO {
    /**
     * 企业微信openId
     */
    private String openId;
    /**
     * 微信unionId
     */
    private String unionId;
    /**
     * 客户联系的External_userid
     */
    private String externalUserid;
    /**
     * 企业微信id
     */
    private String pendingId;
}
