package com.zennerix.thirdparty.payment.enums;

/**
 * <p>付款来源类型</p>
 */
public enum PaymentSceneEnum {

    /**
     * 提现
     */
    WITHDRAW,

    /**
     * 贸易
     */
    TRADE,

    /**
     * 退款
     */
    REFUND,

    /**
     * 转账
     */
    TRANSFER

}
