package com.zennerix.thirdparty.platform.facade.request;

import java.math.BigDecimal;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 创建支付退款订单
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class PaymentRefundRequest extends BaseRequest {

    /**
     * 平台退款订单号
     */
    private String refundOrderNo;

    /**
     * 平台支付订单号
     */
    private String orderNo;

    /**
     * 外部订单号
     */
    private String outTrackNo;

    /**
     * 退款金额
     */
    private BigDecimal refundAmount;

    /**
     * 请求Ip
     */
    private String requestIp;

    /**
     * 退款原因
     */
    private String reason;



}
