/*
 * Base for requests routed to a payment action: platform and action pick the handler, mode is
 * COMMON unless set, and the order number and merchant account travel with the request.
 */
package com.zennerix.thirdparty.platform.adapter.payment.request;

import com.zennerix.thirdparty.platform.adapter.payment.enums.PaymentActionEnum;
import com.zennerix.thirdparty.platform.adapter.payment.enums.PaymentModeEnum;
import com.zennerix.thirdparty.platform.enums.PlatformEnum;

import lombok.Data;

/**
 * 分发到支付动作的请求
 */
@Data
public class PaymentRequest {

    private PlatformEnum platform;

    private PaymentActionEnum action;

    private PaymentModeEnum mode = PaymentModeEnum.COMMON;

    /**
     * 平台订单号：退款单号或提现单号
     */
    private String requestOrderNo;

    /**
     * 商户号
     */
    private String accountId;
}
