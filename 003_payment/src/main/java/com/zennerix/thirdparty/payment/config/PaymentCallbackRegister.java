/*
 * At startup, puts every PaymentCallbackService bean into a static map keyed by its support()
 * value and rejects duplicate keys; loadInstance then returns the service for an order type. Once
 * the map is filled, a single background thread pushes each service's non-empty bindRelation()
 * list to PaymentFacadeService.register. The whole pass is retried up to five times until every
 * registration succeeds. loadInstance finds entries only after run has completed, so earlier calls
 * throw.
 */
package com.zennerix.thirdparty.payment.config;

import cn.hutool.core.collection.CollectionUtil;

import com.zennerix.newidea.component.JSON;
import com.zennerix.newidea.component.bo.Message;
import com.zennerix.newidea.component.tools.SpringContextHolder;
import com.zennerix.thirdparty.payment.callback.PaymentCallbackService;
import com.zennerix.thirdparty.payment.facade.PaymentFacadeService;
import com.zennerix.thirdparty.payment.param.BindAccountRelation;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.ApplicationArguments;
import org.springframework.boot.ApplicationRunner;
import org.springframework.stereotype.Component;

/**
 * <p>订单类型管道服务注册器</p>
 */
@Component
public class PaymentCallbackRegister implements ApplicationRunner {

    /**
     * 日志记录器
     */
    private static final Logger log = LoggerFactory.getLogger(PaymentCallbackRegister.class);

    /**
     * <p>
     * PaymentPhaseService 实例集合
     * key:orderType[订单类型] value:对应的订单类型处理类
     * </p>
     */
    private static final Map<String, PaymentCallbackService> INSTANCE_MAP = Maps.newHashMap();

    /**
     * 获取spring.application.name参数。
     */
    @Value("${spring.application.name}")
    private String applicationName;

    /**
     * <p>
     * 获取指定类型的orderType对应的PaymentPhaseService实例
     * </p>
     *
     * @param orderType 订单类型
     * @return PaymentCallbackService实例对象
     */
    public PaymentCallbackService loadInstance(String orderType) {
        // Lookup is by exact key; a null or unregistered order type throws instead of returning
        // null.
        PaymentCallbackService paymentCallbackService = INSTANCE_MAP.get(orderType);
        if (null == paymentCallbackService) {
            log.error("请在配置文件中配置【payment.config.paymentTypeMap.{}】对应的服务", orderType);
            throw new IllegalArgumentException("未配置[" + orderType + "]对应的PaymentPhaseService");
        }
        return paymentCallbackService;
    }

    /**
     * <p>
     * 启动之后按订单类型登记所有回调服务，
     * 并异步将订单类型与账号的绑定关系注册到支付服务
     * </p>
     *
     * @param args
     */
    @Override
    public void run(ApplicationArguments args) {
        // The duplicate check and the map key both call support() again, so they rely on it
        // returning the same value on each call.
        Collection<PaymentCallbackService> phaseServices = SpringContextHolder.getBeans(PaymentCallbackService.class);
        Set<String> orderTypeSet = Sets.newHashSet();
        for (PaymentCallbackService phaseService : phaseServices) {
            log.info("注册订单类型[{}]对应的逻辑处理", phaseService.support());
            // Set.add returns false for a repeat, so a second bean with the same order type aborts
            // startup before it can replace the first entry.
            if (!orderTypeSet.add(phaseService.support())) {
                throw new IllegalArgumentException("[" + phaseService.support() + "]定义重复，一个订单类型只能定义一个回调类");
            }
            INSTANCE_MAP.put(phaseService.support(), phaseService);
        }
        log.info("订单类型和回调绑定处理完成");
        // A dedicated thread keeps the sleeps and retries of registration off the startup thread.
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        //异步注册绑定关系到支付服务
        executorService.execute(() -> {
            log.info("开始执行绑定服务注册");
            try {
                // Exceptions from registration are only logged, so they never stop application
                // startup.
                createLazyRegisterTask();
            } catch (Exception e) {
                log.error(e.getMessage(), e);
            }
            log.info("执行绑定服务注册完成");
        });
        // 注册任务执行完后线程随之结束
        executorService.shutdown();
    }

    /**
     * 创建延迟注册任务
     */
    private void createLazyRegisterTask() {
        // Each failed pass uses one retry, so at most five passes run, each after a 3-second
        // sleep: about 15 seconds of waiting before giving up.
        int retryTime = 5;
        while (true) {
            if (retryTime <= 0) {
                log.error("重试5次后，仍然注册支付失败，请检查配置是否正确或者支付服务在线");
                break;
            }
            try {
                // The sleep also comes before the first pass; an interrupt is logged and the pass
                // goes ahead at once.
                TimeUnit.SECONDS.sleep(3l);
            } catch (InterruptedException e) {
                log.error(e.getMessage(), e);
            }
            // Each pass re-registers every order type, including ones that already succeeded; a
            // null or empty relation list is skipped and counts as success.
            boolean allHit = true;
            for (Map.Entry<String, PaymentCallbackService> entry : INSTANCE_MAP.entrySet()) {
                log.info("订单类型[{}]进行绑定操作", entry.getKey());
                PaymentFacadeService paymentFacadeService = SpringContextHolder.getBean(PaymentFacadeService.class);
                PaymentCallbackService paymentCallbackService = entry.getValue();
                List<BindAccountRelation> bindAccountRelations = paymentCallbackService.bindRelation();
                if (CollectionUtil.isNotEmpty(bindAccountRelations)) {
                    Message message = paymentFacadeService.register(entry.getKey(), bindAccountRelations);
                    // A null reply or a false isSuccess() marks the pass incomplete, but the
                    // remaining types are still tried.
                    if (null != message && message.isSuccess()) {
                        log.info("订单支付服务注册成功，订单类型：{},场景绑定：{}", entry.getKey(), JSON.toJSONString(bindAccountRelations));
                    } else {
                        allHit = false;
                    }
                }
            }
            // Example: with two types where only the second fails, allHit is false, retryTime
            // drops from 5 to 4, and both are sent again after the next sleep.
            if (allHit) {
                break;
            }
            retryTime = retryTime - 1;
        }
        // Reached both after full success and after the retries run out.
        log.info("绑定订单账号服务完成");
    }
}
