/*
 * Spring Boot binds the thirdparty.config properties onto these fields, including the nested
 * GongMao product lists. The lists start empty and the retry intervals have defaults, so a missing
 * key leaves an empty list or the default intervals rather than null. Strings and the BigDecimal
 * threshold stay null when unset.
 */
package com.zennerix.thirdparty.platform.config;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * 第三方平台配置，键在 thirdparty.config 下
 */
@Data
@Component
@ConfigurationProperties(prefix = "thirdparty.config")
public class ThirdPartyConfigProperties {

    /**
     * 本服务对外地址，拼接回调路径
     */
    private String serverUrl;

    /**
     * 钉钉机器人地址
     */
    private String dingdingUrl;

    /**
     * 第三方调用失败的重试间隔（秒）
     */
    private int[] retryIntervalArray = {5, 10, 30, 60, 300, 1500};

    /**
     * 账户充值接口路径
     */
    private String paymentAccountRecharge;

    /**
     * 账户余额提醒阶段，"上限-下限"（元）
     */
    private List<String> accountMoneyRemindStage = new ArrayList<>();

    /**
     * 工猫余额低于等于此值时预警
     */
    private BigDecimal accountBalanceRemind;

    /**
     * 属于南方电网的省份
     */
    private List<String> southElectric = new ArrayList<>();

    /**
     * GongMao connection settings; each stays null unless configured.
     */
    private String gongMaoUrl;

    private String gongMaoAppKey;

    private String gongMaoAppSecret;

    private String gongMaoChargePhoneCallbackUrl;

    private String gongMaoElectricCallbackUrl;

    /**
     * Product catalogues bound from indexed list entries, each giving a product id, its carrier or
     * grid name, and a face value.
     */
    private List<GongMaoChargePhoneDict> gongMaoChargePhoneDictList = new ArrayList<>();

    private List<GongMaoElectricDict> gongMaoElectricDictList = new ArrayList<>();

    /**
     * 工猫话费产品
     */
    @Data
    public static class GongMaoChargePhoneDict {

        private String productId;

        /**
         * 运营商：移动、联通、电信
         */
        private String phoneCarrier;

        private BigDecimal faceValue;
    }

    /**
     * 工猫电费产品
     */
    @Data
    public static class GongMaoElectricDict {

        private String productId;

        /**
         * 电网：国家电网、南方电网
         */
        private String productName;

        private BigDecimal faceValue;
    }
}
