package com.zennerix.thirdparty.payment.callback;

import com.zennerix.thirdparty.payment.bo.PreCheckResultBO;
import com.zennerix.thirdparty.payment.param.BindAccountRelation;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

/**
 * <p>支付事件回调函数</p>
 */
public interface PaymentCallbackService {

    /**
     * <p>支付前检查订单状态</p>
     * @param orderNo 订单ID
     * @return
     */
    PreCheckResultBO checkRepeat(String orderNo);

    /**
     * <p>支付放款异步通知</p>
     * @param orderNo 订单ID
     */
    void paymentSuccess(String orderNo);

    /**
     * <p>支付放款失败通知</p>
     * @param orderNo 订单号
     * @param failReason 失败原因
     */
    void paymentFail(String orderNo, String failReason);

    /**
     * <p>支付退款成功</p>
     * @param orderNo 订单号
     * @param refundAmount 退款金额
     * @param refundTime 退款时间
     */
    void refundSuccess(String orderNo, BigDecimal refundAmount, Date refundTime);

    /**
     * <p>支付退款失败</p>
     * @param orderNo 订单号
     * @param reason 失败原因
     */
    void refundFail(String orderNo, String reason);

    /**
     * 支持的订单类型
     * @return
     */
    String support();

    /**
     * <p>支付关联的订单类型</p>
     * @return
     */
    List<BindAccountRelation> bindRelation();
}
