/*
 * Kind of ledger entry; the ledger row stores its name().
 */
package com.zennerix.thirdparty.platform.model.enums;

/**
 * 账务类型
 */
public enum LegerTypeEnum {

    PAYMENT,

    REFUND,

    WITHDRAW
}
