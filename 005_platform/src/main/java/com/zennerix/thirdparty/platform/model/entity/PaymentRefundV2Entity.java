/*
 * Row of payment_refund_v2 for one refund, linked to its payment through paymentOrderNo.
 * PaymentRefundV2Mapper looks it up by refundOrderNo, and its order-number fields share names with
 * the RefundResponse that WxRefundAction fills.
 */
package com.zennerix.thirdparty.platform.model.entity;

import com.baomidou.mybatisplus.annotation.TableName;

import java.io.Serializable;
import java.math.BigDecimal;

import lombok.Data;

/**
 * 退款订单
 */
@Data
@TableName("payment_refund_v2")
public class PaymentRefundV2Entity implements Serializable {

    private Long id;

    private String requestId;

    private String applicationName;

    private String refundOrderNo;

    private String paymentOrderNo;

    private String outOrderNo;

    private String thirdPartyOrderNo;

    private String payPlatform;

    private String accountId;

    private BigDecimal refundAmount;

    /**
     * OrderStatusEnum
     */
    private Integer status;

    private String errorMsg;
}
