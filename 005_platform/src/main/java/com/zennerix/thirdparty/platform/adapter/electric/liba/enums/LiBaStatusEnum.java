/*
 * Maps the numeric status codes in LiBa callback notices to three states: 0 waiting, 1 success, 2
 * fail.
 */
package com.zennerix.thirdparty.platform.adapter.electric.liba.enums;

/**
 * 鲤吧回调通知信息枚举
 * 0-等待处理 1-充值成功 2-充值失败
 */
public enum LiBaStatusEnum {

    WAITING(0), SUCCESS(1), FAIL(2);

    private Integer status;

    LiBaStatusEnum(Integer status) {
        this.status = status;
    }

    public Integer getStatus() {
        return status;
    }
}
