/*
 * Classifies why a withdrawal failed, each constant holding a fixed readable description for
 * callers to show.
 */
package com.zennerix.thirdparty.platform.facade.enums;

public enum WithdrawErrorTypeEnum {

    /**
     * 余额不足
     */
    BALANCE_NOT_ENOUGH("账户余额不足"),

    /**
     * 提现次数受限
     */
    WITHDRAW_NUM_LIMIT("提现次数受限"),

    /**
     * 提现金额受限
     */
    WITHDRAW_AMOUNT_LIMIT("提现金额受限"),

    /**
     * 用户资料缺失
     */
    MISSING_DATA("用户资料缺失"),

    /**
     * 未知异常
     */
    UNKNOWN_ERROR("未知异常，具体看日志");


    /**
     * Set once by the constructor, since the shown code has no setter.
     */
    private String desc;


    WithdrawErrorTypeEnum(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }
}
