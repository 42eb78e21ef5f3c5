/*
 * Stand-in for the payment service's order type registry (a remote service that can't be had
 * here): records which business service holds each order type.
 */
package com.zennerix.thirdparty.stub.provider;

import com.zennerix.newidea.component.bo.Message;
import com.zennerix.thirdparty.payment.facade.PaymentCallbackRegisterFacadeService;

import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import lombok.extern.slf4j.Slf4j;
import org.apache.dubbo.config.annotation.DubboService;

@Slf4j
@DubboService(version = "1.0.0")
public class PaymentCallbackRegisterFacadeStandin implements PaymentCallbackRegisterFacadeService {

    /**
     * 订单类型 -> 业务标识
     */
    static final Map<String, String> ORDER_TYPES = new ConcurrentHashMap<>();

    @Override
    public Message addOrderType(String serviceId, String orderType) {
        String holder = ORDER_TYPES.putIfAbsent(orderType, serviceId);
        if (Objects.nonNull(holder) && !holder.equals(serviceId)) {
            log.warn("订单类型[{}]已属于[{}]，拒绝[{}]", orderType, holder, serviceId);
            return Message.build(false, "订单类型[" + orderType + "]已属于" + holder);
        }
        log.info("订单类型[{}]注册到[{}]", orderType, serviceId);
        return Message.build();
    }
}
