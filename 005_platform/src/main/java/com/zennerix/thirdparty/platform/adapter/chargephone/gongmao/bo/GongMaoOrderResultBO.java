package com.zennerix.thirdparty.platform.adapter.chargephone.gongmao.bo;

import lombok.Data;

/**
 * 工猫下单结果
 */
@Data
public class GongMaoOrderResultBO {

    /**
     * 工猫订单号
     */
    private String orderNo;

    /**
     * 我方订单号
     */
    private String requestId;
}
