package com.zennerix.thirdparty.grant.facade.bo;

import java.io.Serializable;

import lombok.Data;

/**
 * 微信用户信息
 */
@Data
public class WechatMpUserBO implements Serializable {
}
