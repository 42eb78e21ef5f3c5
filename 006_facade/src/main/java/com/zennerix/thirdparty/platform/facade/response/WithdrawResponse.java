/*
 * Reports a withdrawal's outcome with its order numbers and result string, plus a
 * WithdrawErrorTypeEnum giving the failure cause.
 */
package com.zennerix.thirdparty.platform.facade.response;

import com.zennerix.thirdparty.platform.facade.enums.WithdrawErrorTypeEnum;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class WithdrawResponse extends BaseResponse {

    /**
     * 提现订单号
     */
    private String withdrawOrderNo;

    /**
     * 外部订单号
     */
    private String outOrderNo;

    /**
     * 提现结果
     */
    private String result;

    /**
     * 第三方订单号
     */
    private String thirdPartyOrderNo;

    /**
     * Starts as false rather than null, so responses that never set it read false.
     */
    private Boolean batch = Boolean.FALSE;

    private WithdrawErrorTypeEnum withdrawErrorTypeEnum;



}
