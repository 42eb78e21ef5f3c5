/*
 * Stand-in for the payment service's merchant settings (a remote service that can't be had here):
 * the merchants this stand-in serves, with their keys and stand-in balances.
 */
package com.zennerix.thirdparty.stub.payment;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

@Data
@Component
@ConfigurationProperties(prefix = "standin.payment")
public class StandinPaymentProperties {

    /**
     * 商户号 -> 商户
     */
    private Map<String, Merchant> merchants = new HashMap<>();

    /**
     * 微信单笔转账上限（元），超过的明细失败，原因TRANSFER_QUOTA_EXCEED
     */
    private BigDecimal wxTransferLimit = new BigDecimal("2000");

    @Data
    public static class Merchant {

        private String appId;

        /**
         * 微信商户密钥，验签和退款通知解密用
         */
        private String mchKey;

        private Boolean apiV3 = false;

        /**
         * 转账可用余额（元）
         */
        private BigDecimal balance = BigDecimal.ZERO;
    }
}
