package com.zennerix.thirdparty.payment.param;

import java.io.Serializable;

import lombok.Data;

/**
 * 微信异步授权参数
 */
@Data
public class WechatGrantParam implements Serializable {
}
