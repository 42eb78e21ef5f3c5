package com.zennerix.thirdparty.platform.adapter.payment.enums;

/**
 * 支付方式
 */
public enum PaymentModeEnum {

    /**
     * 普通支付
     */
    COMMON
}
