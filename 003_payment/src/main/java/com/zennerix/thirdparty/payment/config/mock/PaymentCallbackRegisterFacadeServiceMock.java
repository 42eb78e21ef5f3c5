/*
 * Dubbo's fallback for addOrderType when the remote call fails: it logs the service and order type
 * and returns a failed Message.
 */
package com.zennerix.thirdparty.payment.config.mock;

import com.zennerix.newidea.component.bo.Message;
import com.zennerix.thirdparty.payment.facade.PaymentCallbackRegisterFacadeService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PaymentCallbackRegisterFacadeServiceMock implements PaymentCallbackRegisterFacadeService {

    private static final Logger log = LoggerFactory.getLogger(PaymentCallbackRegisterFacadeServiceMock.class);


    @Override
    public Message addOrderType(String serviceName, String orderType) {
        log.error("调用支付服务进行注册时失败，[{}]：[{}]", serviceName, orderType);
        // A failed reply makes PaymentFacadeConfiguration throw, so startup stops instead of
        // continuing without the registration.
        return Message.build(false, "注册服务失败");
    }
}
