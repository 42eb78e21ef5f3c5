/*
 * Withdrawal result notice, adding order numbers, account and platform to the shared requestId,
 * success and errorMsg fields.
 */
package com.zennerix.thirdparty.platform.facade.notify;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 提现通知
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class WithdrawNotifyResponse extends BaseNotifyResponse {

    /**
     * 提现订单号
     */
    private String orderNo;

    /**
     * 业务方订单号
     */
    private String outOrderNo;

    private String thirdPartyOrderNo;

    private String accountId;

    private String payPlatform;

    /**
     * 失败类型，WithdrawErrorTypeEnum的名称
     */
    private String errorTypeEnum;
}
