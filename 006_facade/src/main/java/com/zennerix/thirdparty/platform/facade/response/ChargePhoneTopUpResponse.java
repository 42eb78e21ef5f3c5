/*
 * Reply to a phone-credit top-up: the BaseResponse fields plus the third party's raw reply, phone
 * number, amount, and platform and business order numbers.
 */
package com.zennerix.thirdparty.platform.facade.response;

import java.math.BigDecimal;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 充话费响应
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class ChargePhoneTopUpResponse extends BaseResponse {

    /**
     * 第三方返回原文
     */
    private String result;

    private String phoneNo;

    private BigDecimal money;

    /**
     * 平台订单号
     */
    private String orderNo;

    /**
     * 业务方订单号
     */
    private String outOrderNo;
}
