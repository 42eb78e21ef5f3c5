package com.zennerix.thirdparty.payment.facade;

import com.zennerix.newidea.component.bo.Message;
import com.zennerix.thirdparty.payment.bo.RefundOrderResultBO;
import com.zennerix.thirdparty.payment.param.BindAccountRelation;

import java.math.BigDecimal;
import java.util.List;

/**
 * <p>支付的外观服务</p>
 */
public interface PaymentFacadeService {

    /**
     * <p>申请订单退款</p>
     *
     * @param userId  用户ID
     * @param orderNo 订单号
     * @param reason  退款原因
     * @return Message
     * @see #applyRefund(Long, String, String)
     */
    @Deprecated
    Message applyPaymentRefund(Long userId, String orderNo, String reason);


    /**
     * <p>申请订单退款</p>
     * @param userId 用户ID
     * @param orderNo 订单号
     * @param reason 退款原因
     * @return RefundOrderResultBO
     */
    RefundOrderResultBO applyRefund(Long userId, String orderNo, String reason);

    /**
     * <p>申请订单退款</p>
     *
     * @param userId  用户ID
     * @param orderNo 订单ID
     * @param refundAmount 退款金额
     * @param reason  退款原因
     * @return Message
     */
    Message applyPaymentRefund(Long userId, String orderNo, BigDecimal refundAmount, String reason);

    /**
     * <p>订单类型绑定账号</p>
     *
     * @param orderType            类型
     * @param bindAccountRelations 绑定关系集合
     * @return Message
     */
    Message register(String orderType, List<BindAccountRelation> bindAccountRelations);
}
