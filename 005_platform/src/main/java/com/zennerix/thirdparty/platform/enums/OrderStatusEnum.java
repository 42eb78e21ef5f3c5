/*
 * Status codes 0 to 3 shared by the order and record tables listed above; getCode gives the stored
 * integer.
 */
package com.zennerix.thirdparty.platform.enums;

/**
 * 支付订单、退款订单、充话费和充电费记录的状态
 */
public enum OrderStatusEnum {

    WAIT(0),

    HANDLER_ING(1),

    SUCCESS(2),

    FAIL(3);

    private final Integer code;

    OrderStatusEnum(Integer code) {
        this.code = code;
    }

    public Integer getCode() {
        return code;
    }
}
