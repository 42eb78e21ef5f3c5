/*
 * At startup, once the context is ready, each PaymentCallbackService bean is registered with the
 * payment service over Dubbo and then stored locally so it can be found by its order type. The
 * configuration is only created when the enable flag is true or absent, and run checks the flag
 * again. For each bean, the order type from support() is first checked against the types already
 * accepted in this run, then sent with the service id to addOrderType. A bean is added to
 * PaymentPhaseRegister only when that reply succeeds. A duplicate type or a failed reply throws,
 * which stops application startup.
 */
package com.zennerix.thirdparty.payment.config;

import com.zennerix.newidea.component.bo.Message;
import com.zennerix.newidea.component.tools.SpringContextHolder;
import com.zennerix.thirdparty.payment.callback.PaymentCallbackService;
import com.zennerix.thirdparty.payment.facade.PaymentCallbackRegisterFacadeService;
import com.zennerix.thirdparty.payment.facade.PaymentFacadeService;
import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.Set;

import org.apache.dubbo.config.annotation.DubboReference;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.ApplicationArguments;
import org.springframework.boot.ApplicationRunner;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Configuration;

/**
 * 支付回调服务配置
 */
@Configuration
@EnableConfigurationProperties(PaymentCallbackConfigurationProperties.class)
@ConditionalOnProperty(prefix = "huola.thirdparty.callback", name = "enable", havingValue = "true", matchIfMissing = true)
public class PaymentFacadeConfiguration implements ApplicationRunner {

    private static final Logger log = LoggerFactory.getLogger(PaymentFacadeConfiguration.class);

    /**
     * With failfast, a failed call errors out without retrying other providers, and the mock class
     * then returns a failure reply, so run throws. check=false and lazy let the context start
     * before the payment service is reachable.
     */
    @DubboReference(protocol = "dubbo", cluster = "failfast", version = "1.0.0",
        mock = "com.zennerix.thirdparty.payment.config.mock.PaymentCallbackRegisterFacadeServiceMock",
        check = false, lazy = true)
    private PaymentCallbackRegisterFacadeService facadeService;

    /**
     * The reference PaymentCallbackRegister finds through SpringContextHolder; its mock answers
     * when the payment service can't be reached.
     */
    @DubboReference(protocol = "dubbo", cluster = "failfast", version = "1.0.0",
        mock = "com.zennerix.thirdparty.payment.mock.PaymentFacadeServiceMock", check = false, lazy = true)
    private PaymentFacadeService paymentFacadeService;

    private PaymentCallbackConfigurationProperties properties;

    public PaymentFacadeConfiguration(PaymentCallbackConfigurationProperties properties) {
        this.properties = properties;
    }

    @Override
    public void run(ApplicationArguments args) {
        // Repeats the class-level condition, so registration stays off even if this bean exists
        // while enable is false.
        if (properties.getEnable()) {
            Collection<PaymentCallbackService> phaseServices = SpringContextHolder.getBeans(PaymentCallbackService.class);
            // Holds the order types accepted so far in this run; a type is added only after its
            // remote call succeeds.
            final Set<String> orderTypeSet = Sets.newHashSet();
            for (PaymentCallbackService phaseService : phaseServices) {
                log.info("注册订单类型[{}]对应的逻辑处理", phaseService.support());
                // Example: if two beans both return X, the first registers and the second throws
                // here before a second addOrderType call is made.
                if (orderTypeSet.contains(phaseService.support())) {
                    throw new IllegalArgumentException("[" + phaseService.support() + "]定义重复，一个订单类型只能定义一个回调类");
                }
                final Message message = this.facadeService.addOrderType(properties.getServiceId(), phaseService.support());
                if (message.isSuccess()) {
                    // The handler is stored locally only after the remote side has accepted its
                    // type.
                    PaymentPhaseRegister.register(phaseService);
                    orderTypeSet.add(phaseService.support());
                } else {
                    throw new IllegalArgumentException("注册失败，" + message.getLastMessage());
                }
            }
        }
    }
}
