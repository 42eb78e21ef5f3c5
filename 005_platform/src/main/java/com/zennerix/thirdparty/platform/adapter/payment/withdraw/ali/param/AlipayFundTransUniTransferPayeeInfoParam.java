/*
 * Payee block of the Alipay transfer biz content; the JSONField names make fastjson write
 * identityType as identity_type.
 */
package com.zennerix.thirdparty.platform.adapter.payment.withdraw.ali.param;

import com.alibaba.fastjson.annotation.JSONField;

import lombok.Data;

/**
 * 支付宝转账收款方
 */
@Data
public class AlipayFundTransUniTransferPayeeInfoParam {

    @JSONField(name = "identity")
    private String identity;

    @JSONField(name = "identity_type")
    private String identityType;

    @JSONField(name = "name")
    private String name;
}
