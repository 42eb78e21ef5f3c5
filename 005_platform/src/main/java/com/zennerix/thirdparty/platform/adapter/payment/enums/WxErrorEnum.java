/*
 * Maps error codes to the platform's withdraw error types: each constant's name is the code it
 * matches, and it carries a Chinese description plus the type that code maps to.
 */
package com.zennerix.thirdparty.platform.adapter.payment.enums;

import com.zennerix.thirdparty.platform.facade.enums.WithdrawErrorTypeEnum;

import java.util.Objects;

/**
 * 微信响应码枚举类
 *
 */
public enum WxErrorEnum {

    SENDNUM_LIMIT("用户今日付款次数超过限制", WithdrawErrorTypeEnum.WITHDRAW_NUM_LIMIT),
    MONEY_LIMIT("用户单日收款限额影响", WithdrawErrorTypeEnum.WITHDRAW_AMOUNT_LIMIT),
    /**
     * This constant and NOTENOUGH both map to BALANCE_NOT_ENOUGH, so a type cannot be traced back
     * to a single code.
     */
    AMOUNT_LIMIT("商户余额不足，请联系相关人员处理。", WithdrawErrorTypeEnum.BALANCE_NOT_ENOUGH),
    NOTENOUGH("商户欠费，请联系相关人员处理。", WithdrawErrorTypeEnum.BALANCE_NOT_ENOUGH);

    private String desc;

    private WithdrawErrorTypeEnum errorTypeEnum;

    WxErrorEnum(String desc, WithdrawErrorTypeEnum errorTypeEnum) {
        this.desc = desc;
        this.errorTypeEnum = errorTypeEnum;
    }

    /**
     * Scans the constants, comparing the code to each name exactly and case-sensitively; a null or
     * unmatched code such as "SYSTEMERROR" yields UNKNOWN_ERROR instead of throwing as valueOf
     * would.
     */
    public static WithdrawErrorTypeEnum toErrorType(String errorCode) {
        for (WxErrorEnum value : values()) {
            if (Objects.equals(value.name(), errorCode)) {
                return value.getErrorTypeEnum();
            }
        }
        return WithdrawErrorTypeEnum.UNKNOWN_ERROR;
    }

    public String getDesc() {
        return desc;
    }

    public WithdrawErrorTypeEnum getErrorTypeEnum() {
        return errorTypeEnum;
    }

}
