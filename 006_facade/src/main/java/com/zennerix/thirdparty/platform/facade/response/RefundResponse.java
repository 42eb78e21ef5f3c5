/*
 * Reports a refund's outcome with the refund, platform, external and third-party order numbers, so
 * callers can match it in each system; Lombok equality also compares inherited fields.
 */
package com.zennerix.thirdparty.platform.facade.response;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class RefundResponse extends BaseResponse{

    /**
     * 退款订单号
     */
    private String refundOrderNo;


    /**
     * 第三方订单号
     */
    private String thirdPartyOrderNo;

    /**
     * 平台订单号
     */
    private String paymentOrderNo;

    /**
     * 外部订单号
     */
    private String outOrderNo;

    /**
     * 退款结果
     */
    private String result;


}
