/*
 * WeChat Pay notification data: merchant number, payment order number and the raw XML body.
 */
package com.zennerix.thirdparty.platform.callback.param;

import lombok.Data;

/**
 * 微信支付回调
 */
@Data
public class WxPaymentCallbackParam {

    private String mchId;

    private String paymentOrderNo;

    private String xmlData;
}
