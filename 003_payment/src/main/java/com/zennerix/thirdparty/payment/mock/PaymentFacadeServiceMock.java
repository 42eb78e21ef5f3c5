/*
 * Stands in for the payment facade when calls must fail. Each method logs its arguments at error
 * level and returns a failed result without contacting any payment service. It keeps no state
 * beyond the logger, so the methods can be called in any order.
 */
package com.zennerix.thirdparty.payment.mock;

import com.zennerix.newidea.component.bo.Message;
import com.zennerix.thirdparty.payment.bo.RefundOrderResultBO;
import com.zennerix.thirdparty.payment.facade.PaymentFacadeService;
import com.zennerix.thirdparty.payment.param.BindAccountRelation;

import java.math.BigDecimal;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PaymentFacadeServiceMock implements PaymentFacadeService{
    private static final Logger log = LoggerFactory.getLogger(PaymentFacadeServiceMock.class);
    @Override
    @Deprecated
    public Message applyPaymentRefund(Long bizId, String srcApp, String reason) {
        log.error("调用支付服务失败，请求参数：{} - {} - {}", bizId, srcApp, reason);
        // Failure is reported through the false flag of the returned Message, not through an
        // exception, so callers must check the flag.
        return Message.build(false, "调用支付服务失败");
    }

    @Override
    public Message applyPaymentRefund(Long bizId, String srcApp, BigDecimal refundAmount, String reason) {
        log.error("调用支付服务失败，请求参数：{} - {} - {} - {}", bizId, srcApp, refundAmount, reason);
        return Message.build(false, "调用支付服务失败");
    }

    @Override
    public Message register(String orderType, List<BindAccountRelation> bindAccountRelations) {
        log.error("调用支付服务失败，请求参数：{} - {}", orderType, bindAccountRelations);
        // The failure text differs from the refund methods' text.
        return Message.build(false, "注册订单支付失败");
    }

	@Override
	public RefundOrderResultBO applyRefund(Long bizId, String srcApp, String reason) {
		log.error("调用支付服务失败，请求参数：{} - {} - {}", bizId, srcApp, reason);
		// Only requestSuccess and errorMsg are set on the result; every other field is left at its
		// builder default.
		return RefundOrderResultBO.builder().requestSuccess(Boolean.FALSE).errorMsg("调用支付服务失败").build();
	}
}
