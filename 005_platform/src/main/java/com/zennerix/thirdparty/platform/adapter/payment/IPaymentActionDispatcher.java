/*
 * Indexes every PayPlatformAction bean once, at construction, under a platform:action:mode key.
 * Each later request finds its action by building the same key from its own three fields.
 * getMethodParamClass uses that lookup to create an empty request of the matched action's own
 * type, and exec passes the request to that action.
 */
package com.zennerix.thirdparty.platform.adapter.payment;

import com.zennerix.newidea.component.bo.Message;
import com.zennerix.thirdparty.platform.adapter.payment.request.PaymentRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.core.ResolvableType;
import org.springframework.stereotype.Component;
import org.springframework.util.ClassUtils;

/**
 * 按平台、动作和支付方式分发支付动作
 */
@Component
public class IPaymentActionDispatcher {
    private static final Logger log = LoggerFactory.getLogger(IPaymentActionDispatcher.class);

    /**
     * Keys look like ALI:REFUND:COMMON; because they are built by concatenation, a null part
     * becomes the text null.
     */
    private final Map<String, PayPlatformAction<PaymentRequest>> actionMap = new HashMap<>();

    @SuppressWarnings("unchecked")
    public IPaymentActionDispatcher(List<PayPlatformAction<? extends PaymentRequest>> actionList) {
        for (PayPlatformAction<? extends PaymentRequest> action : actionList) {
            String key = buildKey(action.platform(), action.matchAction(), action.matchMode());
            // A duplicate key is only logged, and the bean later in the list replaces the earlier
            // one.
            if (actionMap.containsKey(key)) {
                log.error("{}已经存在,存在重复定义", key);
            }
            // The cast lets one map hold actions whose request types differ, so callers must pass
            // the subtype the action expects.
            actionMap.put(key, (PayPlatformAction<PaymentRequest>) action);
        }
    }

    private String buildKey(Object platform, Object action, Object mode) {
        return platform + ":" + action + ":" + mode;
    }

    private PayPlatformAction<PaymentRequest> match(PaymentRequest request) {
        return actionMap.get(buildKey(request.getPlatform(), request.getAction(), request.getMode()));
    }

    /**
     * 匹配动作的请求类型的新实例；没有匹配时为PaymentRequest
     */
    public PaymentRequest getMethodParamClass(PaymentRequest request) {
        PayPlatformAction<PaymentRequest> action = match(request);
        if (action == null) {
            return new PaymentRequest();
        }
        // Resolves the action's generic request type on its user class, which skips a CGLIB proxy
        // subclass so the type argument stays visible. It then builds an instance through the
        // no-argument constructor; for example, an ALI:REFUND match gives a new
        // AlipayRefundRequest.
        Class<?> type = ResolvableType.forClass(ClassUtils.getUserClass(action)).as(PayPlatformAction.class).resolveGeneric(0);
        return (PaymentRequest) BeanUtils.instantiateClass(type);
    }

    public Message exec(PaymentRequest request) {
        PayPlatformAction<PaymentRequest> action = match(request);
        // With no match it logs the whole request and returns a failure instead of throwing.
        if (action == null) {
            log.error("不存在[{}]对应的支付动作处理", request);
            return Message.build(false).setMessage("不存在对应的支付动作");
        }
        return action.exec(request);
    }
}
