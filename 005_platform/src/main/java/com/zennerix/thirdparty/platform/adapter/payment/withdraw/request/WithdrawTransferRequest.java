/*
 * Adds transfer details to PaymentRequest: the amount in yuan, the payee account and name, a
 * remark, and the app id that WxTransferAction uses for both client lookup and the batch appid.
 */
package com.zennerix.thirdparty.platform.adapter.payment.withdraw.request;

import com.zennerix.thirdparty.platform.adapter.payment.request.PaymentRequest;

import java.math.BigDecimal;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 提现转账请求，由提现请求复制而来
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class WithdrawTransferRequest extends PaymentRequest {

    private String appId;

    private BigDecimal amount;

    /**
     * 收款账号：支付宝登录号或微信openId
     */
    private String payeeAccount;

    private String payeeName;

    private String remark;
}
