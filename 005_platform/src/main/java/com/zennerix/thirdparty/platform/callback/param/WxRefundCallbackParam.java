/*
 * WeChat refund notification data: merchant number, refund order number and the raw XML body.
 */
package com.zennerix.thirdparty.platform.callback.param;

import lombok.Data;

/**
 * 微信退款回调
 */
@Data
public class WxRefundCallbackParam {

    private String mchId;

    private String refundOrderNo;

    private String xmlData;
}
