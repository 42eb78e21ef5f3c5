package com.zennerix.thirdparty.platform.facade.notify;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 退款回调响应类
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class RefundNotifyResponse extends BaseNotifyResponse {

    /**
     * 支付订单号
     */
    private String paymentOrderNo;

    /**
     * 外部订单号
     */
    private String outOrderNo;

    /**
     * 第三方订单号
     */
    private String thirdPartyOrderNo;


}
