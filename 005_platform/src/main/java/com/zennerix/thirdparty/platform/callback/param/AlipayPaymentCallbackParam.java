/*
 * Fields read from an Alipay trade notification: order numbers on both sides, trade status, app
 * id, signature type and notify time.
 */
package com.zennerix.thirdparty.platform.callback.param;

import java.util.Date;

import lombok.Data;

/**
 * 支付宝交易回调
 */
@Data
public class AlipayPaymentCallbackParam {

    /**
     * 平台支付订单号
     */
    private String outTradeNo;

    /**
     * 支付宝交易号
     */
    private String tradeNo;

    private String tradeStatus;

    private String appId;

    private String signType;

    private Date notifyTime;
}
