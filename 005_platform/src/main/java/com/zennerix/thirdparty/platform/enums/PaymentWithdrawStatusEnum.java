/*
 * Withdrawal flow status using the same codes, 0 to 3, as OrderStatusEnum; getCode gives the
 * stored integer.
 */
package com.zennerix.thirdparty.platform.enums;

/**
 * 提现流水状态
 */
public enum PaymentWithdrawStatusEnum {

    WAIT(0),

    HANDLER_ING(1),

    SUCCESS(2),

    FAIL(3);

    private final Integer code;

    PaymentWithdrawStatusEnum(Integer code) {
        this.code = code;
    }

    public Integer getCode() {
        return code;
    }
}
