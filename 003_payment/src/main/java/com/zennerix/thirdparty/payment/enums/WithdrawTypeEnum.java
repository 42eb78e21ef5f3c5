package com.zennerix.thirdparty.payment.enums;

/**
 * <p>提现类型</p>
 */
public enum WithdrawTypeEnum {

    /**
     * 提现到支付宝
     */
    ALIPAY,

    /**
     * 提现到微信
     */
    WECHAT_APP

}
