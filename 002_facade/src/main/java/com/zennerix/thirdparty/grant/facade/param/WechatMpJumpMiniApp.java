/*
 * Names the mini program a template message jumps to, by app ID and page path.
 */
package com.zennerix.thirdparty.grant.facade.param;

import java.io.Serializable;

import lombok.Data;

/**
 * 模板消息跳转的小程序
 */
@Data
public class WechatMpJumpMiniApp implements Serializable {

    private String appId;

    private String path;
}
