package com.zennerix.thirdparty.payment.facade;

import com.alipay.api.AlipayClient;
import com.github.binarywang.wxpay.service.WxPayService;

/**
 * 支付设置服务门面请求
 *
 */
public interface PaymentConfigFacadeService {
    /**
     * 根据商户号，获取支付宝配置
     */
    AlipayClient getAliClientByMchId(String mchId);

    /**
     * 获取微信参数
     */
    WxPayService getWxClientByAppIdAndMchId(String appId, String mchId);

    /**
     * 获取是否是v3版本
     */
    Boolean getApiV3Enable(String mchId);

}
