package com.zennerix.thirdparty.platform.service;

/**
 * State changes for refund and withdraw orders, keyed by order number. The third-party order
 * number comes with refund success but with withdraw handling, not withdraw success.
 */
public interface PaymentService {


    /**
     * 更新退款订单成功
     *
     * @param refundOrderNo
     * @param thirdOrderNo
     */
    void updateRefundOrderSuccess(String refundOrderNo, String thirdOrderNo);

    /**
     * 变更退款订单为退款中
     *
     * @param refundOrderNo
     */
    void updateRefundOrderRefundIng(String refundOrderNo);


    /**
     * 非超时导致的退款失败
     *
     * @param refundOrderNo
     * @param errorMsg
     */
    void updateRefundOrderFail(String refundOrderNo, String errorMsg);


    /**
     * 提现完成
     *
     * @param withdrawOrderNo
     */
    void updateWithdrawOrderSuccess(String withdrawOrderNo);

    /**
     * 变更提现订单为处理中
     *
     * @param withdrawNo
     * @param thirdOrderNo
     */
    void updateWithdrawOrderHandlerIng(String withdrawNo, String thirdOrderNo);

    /**
     * 非超时导致的提现失败
     *
     * @param withdrawNo
     * @param errorMsg
     */
    void updateWithdrawOrderFail(String withdrawNo, String errorMsg);
}
