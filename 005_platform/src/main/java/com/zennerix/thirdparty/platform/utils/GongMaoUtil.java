/*
 * Calls the Gong Mao HTTP API. post() drops null parameters, adds appKey, a millisecond timestamp,
 * a random nonce and a sign over all of them, then form-posts to the configured base URL plus
 * path. getBalance and submitOrder are built on post(), and both treat null as failure.
 */
package com.zennerix.thirdparty.platform.utils;

import cn.hutool.core.map.MapUtil;
import cn.hutool.core.util.IdUtil;
import cn.hutool.crypto.SecureUtil;
import cn.hutool.http.HttpResponse;
import cn.hutool.http.HttpUtil;

import com.zennerix.newidea.component.JSON;
import com.zennerix.thirdparty.platform.adapter.chargephone.gongmao.bo.GongMaoBalanceBO;
import com.zennerix.thirdparty.platform.adapter.chargephone.gongmao.bo.GongMaoResultBO;
import com.zennerix.thirdparty.platform.config.ThirdPartyConfigProperties;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 工猫接口：参数按键排序拼接后加密钥做MD5签名
 */
public class GongMaoUtil {
    private static final Logger log = LoggerFactory.getLogger(GongMaoUtil.class);

    private final ThirdPartyConfigProperties properties;

    public GongMaoUtil(ThirdPartyConfigProperties properties) {
        this.properties = properties;
    }

    /**
     * 签名：key=value按键排序以&连接，末尾加&secret=密钥，MD5大写
     */
    public static String sign(Map<String, ?> params, String secret) {
        // sortJoin sorts by key and, with true, skips null values. For example, {b=2, a=1} with
        // secret s hashes "a=1&b=2&secret=s", and the hex digest is returned in upper case.
        return SecureUtil.md5(MapUtil.sortJoin(params, "&", "=", true) + "&secret=" + secret).toUpperCase();
    }

    /**
     * 查询余额，失败时为null；未返回可用金额时按0处理
     */
    public GongMaoBalanceBO getBalance() {
        // A new mutable map is needed because post() adds the signing fields to it.
        String body = post("/balance", new HashMap<>());
        GongMaoResultBO result = body == null ? null : JSON.parseObject(body, GongMaoResultBO.class);
        // A non-null code counts as an error, as does a success flag that is not TRUE or a missing
        // body.
        if (Objects.isNull(result) || Objects.nonNull(result.getCode()) || !Boolean.TRUE.equals(result.getSuccess())) {
            log.error("查询工猫余额失败：{}", body);
            return null;
        }
        // data is serialized and parsed again to turn it into a GongMaoBalanceBO.
        GongMaoBalanceBO balance = JSON.parseObject(JSON.toJSONString(result.getData()), GongMaoBalanceBO.class);
        if (Objects.nonNull(balance) && Objects.isNull(balance.getAvailableAmount())) {
            balance.setAvailableAmount(BigDecimal.ZERO);
        }
        return balance;
    }

    /**
     * 提交订单，返回工猫的原文，调用失败时为null
     */
    public String submitOrder(Map<String, Object> params) {
        return post("/order", params);
    }

    private String post(String path, Map<String, Object> params) {
        // Nulls are removed first, so they are neither signed nor sent; this changes the caller's
        // map.
        params.values().removeIf(Objects::isNull);
        params.put("appKey", properties.getGongMaoAppKey());
        params.put("timestamp", System.currentTimeMillis());
        params.put("nonce", IdUtil.fastSimpleUUID());
        // sign is added last, so it covers appKey, timestamp and nonce but not itself.
        params.put("sign", sign(params, properties.getGongMaoAppSecret()));
        try (HttpResponse response = HttpUtil.createPost(properties.getGongMaoUrl() + path).form(params).timeout(5000).execute()) {
            // isOk() accepts only 2xx statuses; any other status, or an exception such as a
            // timeout, is logged and returns null.
            if (!response.isOk()) {
                log.error("调用工猫{}失败，状态：{}，返回：{}", path, response.getStatus(), response.body());
                return null;
            }
            return response.body();
        } catch (Exception e) {
            log.error("调用工猫{}失败：{}", path, e.getMessage());
            return null;
        }
    }
}
