/*
 * Names the provider's numeric order status codes 0, 1 and 2; getStatus returns the Integer code.
 */
package com.zennerix.thirdparty.platform.adapter.chargephone.xinrong.enums;

public enum XinRongStatusEnum {
    /**
     * 0 等待支付，1成功,2.失败
     */
    WAITING(0),
    SUCCESS(1),
    FAIL(2);

    private Integer status;

    XinRongStatusEnum(Integer status) {
        this.status = status;
    }

    public Integer getStatus() {
        return this.status;
    }
}
