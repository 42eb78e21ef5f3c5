/*
 * Defines the contract for a payment-platform handler parameterised by its request type. A
 * subclass names the platform and the action it serves, optionally narrows the payment mode, and
 * runs the action in exec, returning the outcome as a Message.
 */
package com.zennerix.thirdparty.platform.adapter.payment;

import com.zennerix.newidea.component.bo.Message;
import com.zennerix.thirdparty.platform.adapter.payment.enums.PaymentActionEnum;
import com.zennerix.thirdparty.platform.adapter.payment.enums.PaymentModeEnum;
import com.zennerix.thirdparty.platform.adapter.payment.request.PaymentRequest;
import com.zennerix.thirdparty.platform.enums.PlatformEnum;

/**
 * 平台 action
 *
 */
public abstract class PayPlatformAction<R extends PaymentRequest> {


    /**
     * 平台执行动作
     *
     * @param request 请求参数
     * @return 结果状态
     */
    protected abstract Message exec(R request);

    /**
     * 匹配支付方式
     * 默认匹配普通支付
     *
     * @return 匹配的支付方式
     */
    protected PaymentModeEnum matchMode() {
        // Subclasses that do not override this are matched as ordinary payments.
        return PaymentModeEnum.COMMON;
    }

    /**
     * 匹配执行动作
     *
     * @return 执行动作
     */
    protected abstract PaymentActionEnum matchAction();

    /**
     * 匹配支付平台
     *
     * @return 支付平台
     */
    protected abstract PlatformEnum platform();


}
