package com.zennerix.thirdparty.platform.facade.response;

import java.io.Serializable;

import lombok.Data;

/**
 * 微信小程序支付参数
 */
@Data
public class WxAppletResponse implements Serializable {
}
