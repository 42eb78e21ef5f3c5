package com.zennerix.thirdparty.platform.callback.param;

import lombok.Data;

/**
 * 心融话费回调
 */
@Data
public class XinRongChargePhoneParam {

    /**
     * 我方订单号
     */
    private String outLogNo;

    /**
     * 心融订单号
     */
    private String logNo;

    /**
     * XinRongStatusEnum
     */
    private Integer status;
}
