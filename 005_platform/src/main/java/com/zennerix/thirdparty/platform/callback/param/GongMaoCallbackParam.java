/*
 * Body of a GongMao phone or electricity top-up callback, linking our requestId to GongMao's order
 * number along with a status and a message.
 */
package com.zennerix.thirdparty.platform.callback.param;

import lombok.Data;

/**
 * 工猫话费、电费回调
 */
@Data
public class GongMaoCallbackParam {

    /**
     * 我方订单号（下单时的requestId）
     */
    private String requestId;

    /**
     * 工猫订单号
     */
    private String orderNo;

    /**
     * SUCCESS、FAIL，其他为处理中
     */
    private String status;

    private String message;

    /**
     * PlatformBusinessTypeEnum的名称，决定查哪张表
     */
    private String type;
}
