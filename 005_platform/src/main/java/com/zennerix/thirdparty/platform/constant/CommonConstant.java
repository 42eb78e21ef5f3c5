/*
 * Shared string constants for a result key and for success codes returned by Alipay and WeChat Pay
 * queries.
 */
package com.zennerix.thirdparty.platform.constant;

public final class CommonConstant {

    private CommonConstant() {
        // Throwing here also stops instantiation through reflection, not just from outside
        // callers.
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }

    public static String RESULT_DTO = "RESULT_DTO";
    public static final String ALIPAY_TRADE_SUCCESS = "TRADE_SUCCESS";

    /**
     * 微信查询转账返回成功标识
     */
    public static final String WECHAT_SUCCSS_CODE = "SUCCESS";

    /**
     * 阿里查询提现返回成功标识
     */
    public static final String ALI_WITHDRAW_SUCCSS_CODE = "SUCCESS";

    public static final String THIRD_PARTY_500 = "THIRD_PARTY_500";
}
