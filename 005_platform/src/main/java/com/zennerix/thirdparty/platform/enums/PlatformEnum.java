/*
 * Lists the supported third-party platforms, with a lookup by exact name.
 */
package com.zennerix.thirdparty.platform.enums;

/**
 * 第三方平台
 */
public enum PlatformEnum {

    /**
     * 支付宝
     */
    ALI,

    /**
     * 微信支付
     */
    WX,

    /**
     * 工猫话费
     */
    GONG_MAO_CHARGE_PHONE,

    /**
     * 工猫电费
     */
    GONG_MAO_ELECTRIC;

    /**
     * 按名称查找，不存在时为null
     */
    public static PlatformEnum get(String name) {
        // Case-sensitive linear scan; unlike valueOf, it returns null instead of throwing,
        // including for a null name.
        for (PlatformEnum value : values()) {
            if (value.name().equals(name)) {
                return value;
            }
        }
        return null;
    }
}
