/*
 * Entry points for inbound callbacks from outside providers: Alipay and WeChat payment results,
 * WeChat refund results, and the XinRong, LiBa and GongMao notifications. Each method takes that
 * provider's own parsed parameter type and answers with a Message. Callers can therefore handle
 * every provider's outcome in the same way, whatever shape its callback arrived in.
 */
package com.zennerix.thirdparty.platform.service;

import com.zennerix.newidea.component.bo.Message;
import com.zennerix.thirdparty.platform.callback.param.AlipayPaymentCallbackParam;
import com.zennerix.thirdparty.platform.callback.param.GongMaoCallbackParam;
import com.zennerix.thirdparty.platform.callback.param.LiBaCallbackParam;
import com.zennerix.thirdparty.platform.callback.param.WxPaymentCallbackParam;
import com.zennerix.thirdparty.platform.callback.param.WxRefundCallbackParam;
import com.zennerix.thirdparty.platform.callback.param.XinRongChargePhoneParam;

public interface ThirdPartyCallbackService {

    /**
     * 支付宝回调
     * @param param
     * @return
     */
    Message execAlipayTradeCallback(AlipayPaymentCallbackParam param);

    /**
     * 微信支付回调
     * @param param
     * @return
     */
    Message executeWechatCallback(WxPaymentCallbackParam param);

    /**
     * 新荣回调
     * @param param
     * @return
     */
    Message execXinrongCallback(XinRongChargePhoneParam param);

    /**
     * 力霸回调
     * @param param
     * @return
     */
    Message execLiBaCallback(LiBaCallbackParam param);

    /**
     * 微信退款回调
     * @param param
     * @return
     */
    Message execWechatRefund(WxRefundCallbackParam param);

    /**
     * 工贸回调
     * @param param
     * @return
     */
    Message execGongmaoCallback(GongMaoCallbackParam param);
}
