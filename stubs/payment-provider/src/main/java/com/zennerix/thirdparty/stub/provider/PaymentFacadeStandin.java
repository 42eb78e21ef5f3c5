/*
 * Stand-in for the payment service's facade (a remote service that can't be had here): records the
 * bind relations of the order types it knows; the refund calls are not stood in.
 */
package com.zennerix.thirdparty.stub.provider;

import com.zennerix.newidea.component.bo.Message;
import com.zennerix.thirdparty.payment.bo.RefundOrderResultBO;
import com.zennerix.thirdparty.payment.facade.PaymentFacadeService;
import com.zennerix.thirdparty.payment.param.BindAccountRelation;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import lombok.extern.slf4j.Slf4j;
import org.apache.dubbo.config.annotation.DubboService;

@Slf4j
@DubboService(version = "1.0.0")
public class PaymentFacadeStandin implements PaymentFacadeService {

    /**
     * 订单类型 -> 绑定关系
     */
    public static final Map<String, List<BindAccountRelation>> RELATIONS = new ConcurrentHashMap<>();

    @Override
    public Message register(String orderType, List<BindAccountRelation> bindAccountRelations) {
        if (!PaymentCallbackRegisterFacadeStandin.ORDER_TYPES.containsKey(orderType)) {
            return Message.build(false, "未知的订单类型：" + orderType);
        }
        RELATIONS.put(orderType, bindAccountRelations);
        log.info("订单类型[{}]的绑定关系已接受：{}", orderType, bindAccountRelations);
        return Message.build();
    }

    @Override
    public Message applyPaymentRefund(Long userId, String orderNo, String reason) {
        throw new UnsupportedOperationException("支付服务替身不支持退款");
    }

    @Override
    public RefundOrderResultBO applyRefund(Long userId, String orderNo, String reason) {
        throw new UnsupportedOperationException("支付服务替身不支持退款");
    }

    @Override
    public Message applyPaymentRefund(Long userId, String orderNo, BigDecimal refundAmount, String reason) {
        throw new UnsupportedOperationException("支付服务替身不支持退款");
    }
}
