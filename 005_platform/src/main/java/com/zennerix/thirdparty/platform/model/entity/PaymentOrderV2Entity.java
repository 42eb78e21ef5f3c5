/*
 * Row of payment_order_v2 for one payment: request and application, caller and third-party order
 * numbers, pay platform and merchant account, amount, status and pay time. PaymentOrderV2Mapper
 * looks it up by orderNo.
 */
package com.zennerix.thirdparty.platform.model.entity;

import com.baomidou.mybatisplus.annotation.TableName;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

import lombok.Data;

/**
 * 支付订单
 */
@Data
@TableName("payment_order_v2")
public class PaymentOrderV2Entity implements Serializable {

    private Long id;

    private String requestId;

    private String applicationName;

    /**
     * 平台订单号
     */
    private String orderNo;

    /**
     * 业务方订单号
     */
    private String outOrderNo;

    private String thirdPartyOrderNo;

    /**
     * 支付平台：ALI、WX
     */
    private String payPlatform;

    /**
     * 商户号
     */
    private String accountId;

    private BigDecimal amount;

    /**
     * OrderStatusEnum
     */
    private Integer status;

    private Date payTime;
}
