package com.zennerix.thirdparty.platform.enums;

/**
 * 行业类型
 *
 */
public enum PlatformBusinessTypeEnum {

    /**
     * 支付
     */
    PAYMENT,

    /**
     * 充话费
     */
    CHARGE_PHONE,

    /**
     * 充电费
     */
    ELECTRIC;
}
