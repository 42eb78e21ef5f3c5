/*
 * Carries the input for a refund: refund and order numbers, the external trade number, amount,
 * client IP and reason, on top of the fields inherited from PaymentRequest.
 */
package com.zennerix.thirdparty.platform.adapter.payment.refund.ali.request;

import com.zennerix.thirdparty.platform.adapter.payment.request.PaymentRequest;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.math.BigDecimal;

/**
 * Lombok generates the accessors, and callSuper makes equals and hashCode include the inherited
 * PaymentRequest fields.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class AlipayRefundRequest extends PaymentRequest {

    /**
     * 退款单号
     */
    private String refundOrderNo;

    /**
     * 支付订单号
     */
    private String orderNo;

    /**
     * 第三方支付单号
     */
    private String outTrackNo;

    /**
     * 退款金额
     */
    private BigDecimal refundAmount;

    /**
     * 语用户通讯IP
     */
    private String requestIp;

    /**
     * 退款原因
     */
    private String reason;

}
