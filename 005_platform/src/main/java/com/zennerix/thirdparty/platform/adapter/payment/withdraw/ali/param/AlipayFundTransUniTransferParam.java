/*
 * Holds the body of a fund transfer request; each JSONField name maps a camel-case field to the
 * snake_case key fastjson writes, so outBizNo serialises as out_biz_no.
 */
package com.zennerix.thirdparty.platform.adapter.payment.withdraw.ali.param;

import com.alibaba.fastjson.annotation.JSONField;
import lombok.Data;

import java.math.BigDecimal;

@Data
public class AlipayFundTransUniTransferParam {

    /**
     * 外部ID
     */
    @JSONField(name = "out_biz_no")
    private String outBizNo;

    /**
     * 转账金额
     */
    @JSONField(name = "trans_amount")
    private BigDecimal transAmount;

    /**
     * 业务码
     */
    @JSONField(name = "product_code")
    private String productCode;

    /**
     * 业务场景
     */
    @JSONField(name = "biz_scene")
    private String bizScene;

    /**
     * 标题
     */
    @JSONField(name = "order_title")
    private String orderTitle;

    /**
     * 原支付宝单号
     */
    @JSONField(name = "original_order_id")
    private String originalOrderId;

    /**
     * 收款方信息
     */
    @JSONField(name = "payee_info")
    private AlipayFundTransUniTransferPayeeInfoParam payeeInfo;

    /**
     * 转账备注
     */
    @JSONField(name = "remark")
    private String remark;

    /**
     * 业务参数
     */
    @JSONField(name = "business_params")
    private String businessParams;

}
