package com.zennerix.thirdparty.payment.facade;

import com.zennerix.newidea.component.bo.Message;

/**
 * 支付回调服务注册
 */
public interface PaymentCallbackRegisterFacadeService {

    /**
     * 添加订单类型到系统自动识别中
     *
     * @param serviceId 业务标识
     * @param orderType 订单类型标识
     * @return 注册结果
     */
    Message addOrderType(String serviceId, String orderType);
}
