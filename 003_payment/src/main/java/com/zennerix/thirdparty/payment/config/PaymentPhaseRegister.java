/*
 * Keeps a static table from order type to callback handler; PaymentFacadeConfiguration fills it at
 * startup and loadInstance reads it. The map is a plain HashMap with no locking.
 */
package com.zennerix.thirdparty.payment.config;

import com.zennerix.thirdparty.payment.callback.PaymentCallbackService;
import com.google.common.collect.Maps;

import java.util.Map;

final class PaymentPhaseRegister {

    private static Map<String, PaymentCallbackService> instanceMap = Maps.newHashMap();

    private PaymentPhaseRegister() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }

    /**
     * 注册
     *
     * @param phaseService 处理阶段类
     */
    static void register(PaymentCallbackService phaseService) {
        // A later handler with the same type would replace the earlier one, but the configuration
        // rejects duplicates before they reach this call.
        PaymentPhaseRegister.instanceMap.put(phaseService.support(), phaseService);
    }

    /**
     * 按照订单类型获取业务处理类
     *
     * @param orderType 订单类型
     * @return 业务处理类
     */
    static PaymentCallbackService loadInstance(String orderType) {
        final PaymentCallbackService paymentCallbackService = PaymentPhaseRegister.instanceMap.get(orderType);
        // An unregistered type throws instead of returning null, so callers never receive a
        // missing handler.
        if (null == paymentCallbackService) {
            throw new IllegalArgumentException("未配置[" + orderType + "]对应的PaymentPhaseService");
        }
        return paymentCallbackService;
    }
}
