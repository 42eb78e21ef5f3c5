package com.zennerix.thirdparty.platform.adapter.payment.enums;

/**
 * 支付平台执行动作
 */
public enum PaymentActionEnum {

    /**
     * 退款
     */
    REFUND,

    /**
     * 转账（提现）
     */
    TRANSFERS
}
