/*
 * Stand-in for the remote payment service (can't be had here): gives, per merchant from settings,
 * an Alipay client and a WxPayService whose outbound calls are answered in memory by the gateway
 * stand-ins, and records the paid trades those stand-ins refund.
 */
package com.zennerix.thirdparty.stub.payment;

import com.alipay.api.AlipayClient;
import com.github.binarywang.wxpay.config.WxPayConfig;
import com.github.binarywang.wxpay.service.WxPayService;
import com.zennerix.thirdparty.payment.facade.PaymentConfigFacadeService;

import java.math.BigDecimal;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.stereotype.Component;

@Component
public class StandinPaymentConfigFacadeService implements PaymentConfigFacadeService {

    private final StandinPaymentProperties properties;

    /**
     * 已支付交易：订单号 -> 可退金额（元）
     */
    private final Map<String, BigDecimal> trades = new ConcurrentHashMap<>();

    private final Map<String, BigDecimal> balances = new ConcurrentHashMap<>();

    private final Map<String, AlipayClient> aliClients = new ConcurrentHashMap<>();

    private final Map<String, WxPayService> wxClients = new ConcurrentHashMap<>();

    public StandinPaymentConfigFacadeService(StandinPaymentProperties properties) {
        this.properties = properties;
        properties.getMerchants().forEach((mchId, merchant) -> balances.put(mchId, merchant.getBalance()));
    }

    @Override
    public AlipayClient getAliClientByMchId(String mchId) {
        merchant(mchId);
        return aliClients.computeIfAbsent(mchId, key -> new StandinAlipayClient(this, mchId));
    }

    @Override
    public WxPayService getWxClientByAppIdAndMchId(String appId, String mchId) {
        StandinPaymentProperties.Merchant merchant = merchant(mchId);
        return wxClients.computeIfAbsent(mchId, key -> {
            WxPayConfig config = new WxPayConfig();
            config.setAppId(merchant.getAppId());
            config.setMchId(mchId);
            config.setMchKey(merchant.getMchKey());
            config.setSignType("MD5");
            StandinWxPayService service = new StandinWxPayService(this);
            service.setConfig(config);
            return service;
        });
    }

    @Override
    public Boolean getApiV3Enable(String mchId) {
        return merchant(mchId).getApiV3();
    }

    private StandinPaymentProperties.Merchant merchant(String mchId) {
        StandinPaymentProperties.Merchant merchant = properties.getMerchants().get(mchId);
        if (Objects.isNull(merchant)) {
            throw new IllegalArgumentException("未配置商户：" + mchId);
        }
        return merchant;
    }

    /**
     * 买家付款：记录一笔可退款的交易
     */
    public void acceptTrade(String orderNo, BigDecimal amount) {
        trades.put(orderNo, amount);
    }

    /**
     * 退款：交易存在且不超过可退金额时扣减并返回null，否则返回拒绝原因
     */
    synchronized String refund(String orderNo, BigDecimal amount) {
        BigDecimal refundable = trades.get(orderNo);
        if (Objects.isNull(refundable)) {
            return "交易不存在";
        }
        if (refundable.compareTo(amount) < 0) {
            return "退款金额超过交易可退金额";
        }
        trades.put(orderNo, refundable.subtract(amount));
        return null;
    }

    /**
     * 转账：余额足够时扣减并返回true
     */
    synchronized boolean pay(String mchId, BigDecimal amount) {
        BigDecimal balance = balances.getOrDefault(mchId, BigDecimal.ZERO);
        if (balance.compareTo(amount) < 0) {
            return false;
        }
        balances.put(mchId, balance.subtract(amount));
        return true;
    }

    BigDecimal wxTransferLimit() {
        return properties.getWxTransferLimit();
    }
}
