/*
 * Maps one row of payment_withdraw_flow_v2 for a withdrawal; PaymentServiceImpl finds a row by
 * withdrawOrderNo and then updates it by id with a new status, third-party order number and error
 * text.
 */
package com.zennerix.thirdparty.platform.model.entity;

import com.baomidou.mybatisplus.annotation.TableName;

import java.io.Serializable;
import java.math.BigDecimal;

import lombok.Data;

/**
 * 提现流水
 */
@Data
@TableName("payment_withdraw_flow_v2")
public class PaymentWithdrawFlowV2Entity implements Serializable {

    private Long id;

    private String requestId;

    private String applicationName;

    private String withdrawOrderNo;

    /**
     * 业务方订单号
     */
    private String outTrackNo;

    private String thirdPartyOrderNo;

    private String payPlatform;

    private String appId;

    /**
     * 商户号
     */
    private String accountId;

    private BigDecimal amount;

    /**
     * PaymentWithdrawStatusEnum
     */
    private Integer status;

    private String errorMsg;
}
