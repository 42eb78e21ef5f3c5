/*
 * Carries a withdrawal request to Alipay or WeChat Pay: the business order number, merchant
 * account, app, amount and payee; equality also compares the BaseRequest fields.
 */
package com.zennerix.thirdparty.platform.facade.request;

import java.math.BigDecimal;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 提现请求
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class WithdrawRequest extends BaseRequest {

    /**
     * 支付平台：ALI、WX
     */
    private String payPlatform;

    /**
     * 业务方订单号
     */
    private String orderNo;

    /**
     * 商户号
     */
    private String accountId;

    private String appId;

    /**
     * Held as BigDecimal, so decimal amounts stay exact.
     */
    private BigDecimal amount;

    /**
     * 收款账号：支付宝登录号或微信openId
     */
    private String payeeAccount;

    /**
     * 收款人姓名
     */
    private String payeeName;

    private String remark;
}
