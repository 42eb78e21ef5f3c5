package com.zennerix.thirdparty.grant.facade.param;

import java.io.Serializable;

import lombok.Data;

/**
 * 企业微信code转用户参数
 */
@Data
public class WechatCpToUserParam implements Serializable {
}
