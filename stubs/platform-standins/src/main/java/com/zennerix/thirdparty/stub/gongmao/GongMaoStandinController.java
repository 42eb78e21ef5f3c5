/*
 * Stand-in for the GongMao top-up API (an outside server that can't be had here): checks each
 * request's signature, keeps a balance, answers the balance query, and accepts orders for the
 * products it carries, lowering the balance, or refuses them with a code and a message.
 */
package com.zennerix.thirdparty.stub.gongmao;

import cn.hutool.core.map.MapUtil;
import cn.hutool.core.util.IdUtil;
import cn.hutool.crypto.SecureUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import lombok.Data;
import lombok.extern.slf4j.Slf4j;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@Slf4j
@Data
@RestController
@RequestMapping("stub/gongmao")
@ConfigurationProperties(prefix = "standin.gongmao")
public class GongMaoStandinController {

    private String appKey;

    private String appSecret;

    private BigDecimal balance = BigDecimal.ZERO;

    /**
     * 工猫在售的产品ID
     */
    private List<String> products = new ArrayList<>();

    /**
     * 我方订单号(requestId) -> 工猫订单号
     */
    private final Map<String, String> orders = new ConcurrentHashMap<>();

    @PostMapping("balance")
    public Map<String, Object> balance(@RequestParam Map<String, String> params) {
        if (!signed(params)) {
            return refuse("SIGN_ERROR", "签名错误");
        }
        Map<String, Object> data = new HashMap<>();
        data.put("availableAmount", balance);
        data.put("totalAmount", balance);
        data.put("frozenAmount", BigDecimal.ZERO);
        return accept(data);
    }

    @PostMapping("order")
    public synchronized Map<String, Object> order(@RequestParam Map<String, String> params) {
        log.info("工猫替身收到订单：{}", params);
        if (!signed(params)) {
            return refuse("SIGN_ERROR", "签名错误");
        }
        String requestId = params.get("requestId");
        if (orders.containsKey(requestId)) {
            return refuse("DUPLICATE_REQUEST", "订单重复：" + requestId);
        }
        if (!products.contains(params.get("productId"))) {
            return refuse("PRODUCT_NOT_FOUND", "产品不存在：" + params.get("productId"));
        }
        BigDecimal faceValue = new BigDecimal(params.get("faceValue"));
        if (balance.compareTo(faceValue) < 0) {
            return refuse("BALANCE_NOT_ENOUGH", "余额不足");
        }
        balance = balance.subtract(faceValue);
        String orderNo = IdUtil.getSnowflakeNextIdStr();
        orders.put(requestId, orderNo);
        Map<String, Object> data = new HashMap<>();
        data.put("orderNo", orderNo);
        data.put("requestId", requestId);
        return accept(data);
    }

    private boolean signed(Map<String, String> params) {
        Map<String, String> unsigned = new TreeMap<>(params);
        String sign = unsigned.remove("sign");
        String expected = SecureUtil.md5(MapUtil.join(unsigned, "&", "=") + "&secret=" + appSecret).toUpperCase();
        return Objects.equals(appKey, params.get("appKey")) && Objects.equals(expected, sign);
    }

    private Map<String, Object> accept(Map<String, Object> data) {
        Map<String, Object> result = new HashMap<>();
        result.put("success", true);
        result.put("data", data);
        return result;
    }

    private Map<String, Object> refuse(String code, String message) {
        Map<String, Object> result = new HashMap<>();
        result.put("success", false);
        result.put("code", code);
        result.put("message", message);
        return result;
    }
}
