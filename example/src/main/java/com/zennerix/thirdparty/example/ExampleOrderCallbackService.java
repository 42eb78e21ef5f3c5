/*
 * Answers the payment SDK's callbacks for the order type EXAMPLE_ORDER and names one bind relation
 * for it. Every payment and refund event is only logged. The SDK finds this bean by the value that
 * support() returns.
 */
package com.zennerix.thirdparty.example;

import com.zennerix.thirdparty.payment.bo.PreCheckResultBO;
import com.zennerix.thirdparty.payment.callback.PaymentCallbackService;
import com.zennerix.thirdparty.payment.enums.PaymentSceneEnum;
import com.zennerix.thirdparty.payment.param.BindAccountRelation;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import lombok.extern.slf4j.Slf4j;
import org.springframework.stereotype.Service;

/**
 * Payment callbacks of the example's orders; the events are logged.
 */
@Slf4j
@Service
public class ExampleOrderCallbackService implements PaymentCallbackService {

    @Override
    public PreCheckResultBO checkRepeat(String orderNo) {
        log.info("支付前检查订单：{}", orderNo);
        // No field is set, so what this tells the SDK rests on PreCheckResultBO's defaults.
        return new PreCheckResultBO();
    }

    @Override
    public void paymentSuccess(String orderNo) {
        log.info("订单支付成功：{}", orderNo);
    }

    @Override
    public void paymentFail(String orderNo, String failReason) {
        log.info("订单支付失败：{}，{}", orderNo, failReason);
    }

    @Override
    public void refundSuccess(String orderNo, BigDecimal refundAmount, Date refundTime) {
        log.info("订单退款成功：{}，{}，{}", orderNo, refundAmount, refundTime);
    }

    @Override
    public void refundFail(String orderNo, String reason) {
        log.info("订单退款失败：{}，{}", orderNo, reason);
    }

    @Override
    public String support() {
        // The registry keeps this service under this key, and no other callback bean may return
        // it, or the start fails.
        return "EXAMPLE_ORDER";
    }

    @Override
    public List<BindAccountRelation> bindRelation() {
        // One relation: merchant account 1 in the TRADE scene, for service and source app
        // "example".
        return Collections.singletonList(BindAccountRelation.builder().accountId(1L).scene(PaymentSceneEnum.TRADE)
                .serviceName("example").srcApp("example").build());
    }
}
