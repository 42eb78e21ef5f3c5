/*
 * Reply to an electricity top-up: the BaseResponse fields plus account, amount, and platform and
 * business order numbers.
 */
package com.zennerix.thirdparty.platform.facade.response;

import java.math.BigDecimal;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 充电费响应
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class ElectricTopUpResponse extends BaseResponse {

    private String account;

    private BigDecimal amount;

    /**
     * 平台订单号
     */
    private String orderNo;

    /**
     * 业务方订单号
     */
    private String outOrderNo;
}
