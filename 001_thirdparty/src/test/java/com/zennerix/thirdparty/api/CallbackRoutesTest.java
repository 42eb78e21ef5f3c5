/*
 * Drives the service's HTTP routes through MockMvc under the test profile, then reads the database
 * and Redis back through the mappers to see what each route changed. Each test seeds its own rows
 * with fresh snowflake numbers and posts a callback shaped like the provider's. It then checks the
 * response text, the order or log status, the ledger rows and the business-notify row queued for
 * the application "shop". The helpers order, chargeLog and electricLog insert rows in WAIT;
 * ledgerRows and assertQueued read the outcome back. Because every key is new, the tests share one
 * database without reading each other's rows.
 */
package com.zennerix.thirdparty.api;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;

import cn.hutool.core.util.IdUtil;
import cn.hutool.crypto.SecureUtil;
import cn.hutool.crypto.symmetric.AES;

import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.zennerix.thirdparty.platform.callback.param.LiBaCallbackParam;
import com.zennerix.thirdparty.platform.enums.OrderStatusEnum;
import com.zennerix.thirdparty.platform.mapper.BusinessNotifyLogMapper;
import com.zennerix.thirdparty.platform.mapper.ChargesPhoneLogMapper;
import com.zennerix.thirdparty.platform.mapper.ElectricLogMapper;
import com.zennerix.thirdparty.platform.mapper.LedgerLogMapper;
import com.zennerix.thirdparty.platform.mapper.PaymentOrderV2Mapper;
import com.zennerix.thirdparty.platform.mapper.PaymentRefundV2Mapper;
import com.zennerix.thirdparty.platform.model.entity.BusinessNotifyLogEntity;
import com.zennerix.thirdparty.platform.model.entity.ChargesPhoneLogEntity;
import com.zennerix.thirdparty.platform.model.entity.ElectricLogEntity;
import com.zennerix.thirdparty.platform.model.entity.LedgerLogEntity;
import com.zennerix.thirdparty.platform.model.entity.PaymentOrderV2Entity;
import com.zennerix.thirdparty.platform.model.entity.PaymentRefundV2Entity;
import com.zennerix.thirdparty.platform.service.ApplicationRelationService;
import com.github.binarywang.wxpay.util.SignUtils;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.config.AutowireCapableBeanFactory;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.http.MediaType;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.test.context.ActiveProfiles;
import org.springframework.test.web.servlet.MockMvc;

/**
 * DEFINED_PORT starts the embedded server on the port set for the test profile, while the requests
 * in this class still go through the mock MVC layer.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.DEFINED_PORT)
@AutoConfigureMockMvc
@ActiveProfiles("test")
class CallbackRoutesTest {

    /**
     * Merchant number sent both in the WeChat callback path and in the mch_id field. The signature
     * and refund tests pass only if the test profile gives this merchant WX_KEY as its key.
     */
    static final String WX_MCH = "1900000001";
    /**
     * Key for that merchant: it signs the trade callback with MD5, and its MD5 hex digest is the
     * AES key for req_info in the refund callback.
     */
    static final String WX_KEY = "standinWxMchKey00000000000000001";

    @Resource
    MockMvc mvc;
    @Resource
    ApplicationRelationService applicationRelationService;
    @Resource
    StringRedisTemplate redis;
    @Resource
    PaymentOrderV2Mapper orderMapper;
    @Resource
    PaymentRefundV2Mapper refundMapper;
    @Resource
    ChargesPhoneLogMapper chargesPhoneLogMapper;
    @Resource
    ElectricLogMapper electricLogMapper;
    @Resource
    LedgerLogMapper ledgerLogMapper;
    @Resource
    BusinessNotifyLogMapper notifyLogMapper;
    @Resource
    AutowireCapableBeanFactory beanFactory;

    /**
     * Snowflake ids differ on every call, so order numbers, request ids and account ids never
     * clash with rows left by other tests in the same database.
     */
    static String no() {
        return IdUtil.getSnowflakeNextIdStr();
    }

    /**
     * Inserts a WAIT order of 20.00 for "shop" on the given platform. The fresh accountId means
     * ledger counts for it start at zero, and assertQueued depends on the "shop" name.
     */
    PaymentOrderV2Entity order(String platform) {
        PaymentOrderV2Entity order = new PaymentOrderV2Entity();
        order.setOrderNo(no());
        order.setRequestId(no());
        order.setApplicationName("shop");
        order.setPayPlatform(platform);
        order.setAccountId(no());
        order.setAmount(new BigDecimal("20.00"));
        order.setStatus(OrderStatusEnum.WAIT.getCode());
        orderMapper.insert(order);
        return order;
    }

    /**
     * Counts ledger rows of one type for one account; with a fresh account, a result of 1 means
     * exactly one entry was written, even when the callback arrived twice.
     */
    long ledgerRows(String accountId, String type) {
        return ledgerLogMapper.selectCount(Wrappers.<LedgerLogEntity>lambdaQuery()
                .eq(LedgerLogEntity::getAccountId, accountId).eq(LedgerLogEntity::getLegerType, type));
    }

    /**
     * The notify row is found by the seeded requestId. Its request column holds JSON in which the
     * result is itself a JSON string, so resultPart is passed with escaped quotes: the Java
     * literal for \"success\":true.
     */
    void assertQueued(String requestId, String type, String resultPart) {
        BusinessNotifyLogEntity row = notifyLogMapper.getByRequestId(requestId);
        assertThat(row).isNotNull();
        assertThat(row.getType()).isEqualTo(type);
        assertThat(row.getRequest()).contains("\"applicationName\":\"shop\"").contains(resultPart);
    }

    /**
     * Builds flat WeChat-style XML: each map entry becomes an element named by its key, in the
     * map's iteration order, all inside one xml root. Nothing is escaped, so values must be plain
     * text.
     */
    static String xml(Map<String, String> fields) {
        StringBuilder xml = new StringBuilder("<xml>");
        fields.forEach((k, v) -> xml.append('<').append(k).append('>').append(v).append("</").append(k).append('>'));
        return xml.append("</xml>").toString();
    }

    @Test
    void registerStoresAndReplacesNotifyUrl() throws Exception {
        // A fresh application name keeps this registration from meeting an earlier one; the port-1
        // URLs are only stored and never called in this test.
        String app = "app-" + no();
        mvc.perform(post("/v1/3rd/register/notify").contentType(MediaType.APPLICATION_JSON)
                        .content("{\"application\":\"" + app + "\",\"notifyUrl\":\"http://localhost:1/a\"}"))
                .andExpect(content().json("{\"data\":true}"));
        // The second registration for the same application must replace the first, which
        // getNotifyUrl confirms by returning the b URL; this call's response is not checked.
        mvc.perform(post("/v1/3rd/register/notify").contentType(MediaType.APPLICATION_JSON)
                .content("{\"application\":\"" + app + "\",\"notifyUrl\":\"http://localhost:1/b\"}"));
        assertThat(applicationRelationService.getNotifyUrl(app)).isEqualTo("http://localhost:1/b");
    }

    @Test
    void rechargeAddsHundredthsToRedisBalance() throws Exception {
        String account = no();
        // money is a decimal string; 12.34 lands under the account's balance key as the integer
        // 1234, that is, in hundredths.
        mvc.perform(get("/v1/3rd/public/account/recharge").param("accountId", account).param("money", "12.34"))
                .andExpect(content().json("{\"data\":true}"));
        assertThat(redis.opsForValue().get("thirdparty:account:balance:" + account)).isEqualTo("1234");
    }

    @Test
    void alipayTradeSuccessPaysOnceAndUnknownOrderFails() throws Exception {
        PaymentOrderV2Entity order = order("ALI");
        // The same success callback is sent twice with different trade numbers, T0 and T1. Both
        // are answered "success", but only the first may settle the order.
        for (int i = 0; i < 2; i++) {
            mvc.perform(post("/v1/3rd/public/callback/alipay/trade")
                            .contentType(MediaType.APPLICATION_FORM_URLENCODED)
                            .content("out_trade_no=" + order.getOrderNo() + "&trade_no=T" + i + "&trade_status=TRADE_SUCCESS"
                                    + "&notify_time=2026-12-17 10:00:00"))
                    .andExpect(content().string("success"));
        }
        // The order keeping T0 and having a single PAYMENT ledger row shows the second callback
        // found it already settled and changed nothing.
        PaymentOrderV2Entity paid = orderMapper.getByOrderNo(order.getOrderNo());
        assertThat(paid.getStatus()).isEqualTo(OrderStatusEnum.SUCCESS.getCode());
        assertThat(paid.getThirdPartyOrderNo()).isEqualTo("T0");
        assertThat(ledgerRows(order.getAccountId(), "PAYMENT")).isEqualTo(1);
        assertQueued(order.getRequestId(), "PAYMENT", "\\\"success\\\":true");

        // An out_trade_no with no matching order is answered "fail".
        mvc.perform(post("/v1/3rd/public/callback/alipay/trade").param("out_trade_no", "none")
                .param("trade_status", "TRADE_SUCCESS")).andExpect(content().string("fail"));
    }

    @Test
    void alipayOtherStatusChangesNothing() throws Exception {
        PaymentOrderV2Entity order = order("ALI");
        // WAIT_BUYER_PAY is still answered "success", yet the order stays WAIT and no notify row
        // is written.
        mvc.perform(post("/v1/3rd/public/callback/alipay/trade").param("out_trade_no", order.getOrderNo())
                .param("trade_status", "WAIT_BUYER_PAY")).andExpect(content().string("success"));
        assertThat(orderMapper.getByOrderNo(order.getOrderNo()).getStatus()).isEqualTo(OrderStatusEnum.WAIT.getCode());
        assertThat(notifyLogMapper.getByRequestId(order.getRequestId())).isNull();
    }

    @Test
    void wechatTradeIsVerifiedByMerchantKey() throws Exception {
        PaymentOrderV2Entity order = order("WX");
        Map<String, String> fields = new LinkedHashMap<>();
        fields.put("return_code", "SUCCESS");
        fields.put("result_code", "SUCCESS");
        fields.put("appid", "wx00000000000000a1");
        fields.put("mch_id", WX_MCH);
        fields.put("nonce_str", no());
        fields.put("out_trade_no", order.getOrderNo());
        fields.put("transaction_id", "WXT1");
        // total_fee is in fen, so 2000 matches the order's 20.00.
        fields.put("total_fee", "2000");
        // The path repeats the merchant number and the order number alongside the XML body.
        String path = "/v1/3rd/public/callback/wechat/trade/" + WX_MCH + "/" + order.getOrderNo();

        // First signed with a wrong key: the route must answer with a FAIL body and leave the
        // order in WAIT.
        fields.put("sign", SignUtils.createSign(fields, "MD5", "wrongKey", null));
        mvc.perform(post(path).content(xml(fields))).andExpect(content().string(org.hamcrest.Matchers.containsString("FAIL")));
        assertThat(orderMapper.getByOrderNo(order.getOrderNo()).getStatus()).isEqualTo(OrderStatusEnum.WAIT.getCode());

        // The old sign is removed before re-signing so the new MD5 signature covers only the
        // business fields, this time with WX_KEY.
        fields.remove("sign");
        fields.put("sign", SignUtils.createSign(fields, "MD5", WX_KEY, null));
        mvc.perform(post(path).content(xml(fields))).andExpect(content().string(org.hamcrest.Matchers.containsString("SUCCESS")));
        // A verified callback settles the order and stores transaction_id as its third-party
        // number.
        PaymentOrderV2Entity paid = orderMapper.getByOrderNo(order.getOrderNo());
        assertThat(paid.getStatus()).isEqualTo(OrderStatusEnum.SUCCESS.getCode());
        assertThat(paid.getThirdPartyOrderNo()).isEqualTo("WXT1");
        assertQueued(order.getRequestId(), "PAYMENT", "\\\"success\\\":true");
    }

    @Test
    void wechatRefundSettlesTheRefundOrder() throws Exception {
        // The refund row starts in HANDLER_ING, the state this callback is expected to settle.
        PaymentRefundV2Entity refund = new PaymentRefundV2Entity();
        refund.setRefundOrderNo(no());
        refund.setPaymentOrderNo(no());
        refund.setRequestId(no());
        refund.setApplicationName("shop");
        refund.setPayPlatform("WX");
        refund.setAccountId(no());
        refund.setRefundAmount(new BigDecimal("5.00"));
        refund.setStatus(OrderStatusEnum.HANDLER_ING.getCode());
        refundMapper.insert(refund);
        // Inner refund result: out_refund_no ties it to the row, refund_id becomes the third-party
        // number, and refund_fee 500 is 5.00 in fen.
        String reqInfo = "<root><out_refund_no>" + refund.getRefundOrderNo() + "</out_refund_no><refund_id>WXR1</refund_id>"
                + "<refund_fee>500</refund_fee><refund_status>SUCCESS</refund_status></root>";
        Map<String, String> fields = new LinkedHashMap<>();
        fields.put("return_code", "SUCCESS");
        fields.put("appid", "wx00000000000000a1");
        fields.put("mch_id", WX_MCH);
        fields.put("nonce_str", no());
        // req_info uses AES in ECB mode with PKCS5 padding. The key is the 32-character MD5 hex of
        // WX_KEY taken as bytes, giving a 256-bit key, and the output is Base64. The message has
        // no sign field, so only this encryption links it to the merchant key.
        fields.put("req_info", new AES("ECB", "PKCS5Padding", SecureUtil.md5(WX_KEY).getBytes()).encryptBase64(reqInfo));

        mvc.perform(post("/v1/3rd/public/callback/wechat/refund/" + WX_MCH + "/" + refund.getRefundOrderNo()).content(xml(fields)))
                .andExpect(content().string(org.hamcrest.Matchers.containsString("SUCCESS")));
        PaymentRefundV2Entity done = refundMapper.getByRefundOrderNo(refund.getRefundOrderNo());
        assertThat(done.getStatus()).isEqualTo(OrderStatusEnum.SUCCESS.getCode());
        assertThat(done.getThirdPartyOrderNo()).isEqualTo("WXR1");
        // One REFUND ledger row is written for the refund's account, and the notify row carries
        // the refund_id.
        assertThat(ledgerRows(refund.getAccountId(), "REFUND")).isEqualTo(1);
        assertQueued(refund.getRequestId(), "REFUND", "WXR1");
    }

    /**
     * Inserts a WAIT phone top-up log of 50 for "shop"; the provider callbacks find it by orderNo.
     */
    ChargesPhoneLogEntity chargeLog() {
        ChargesPhoneLogEntity log = new ChargesPhoneLogEntity();
        log.setOrderNo(no());
        log.setRequestId(no());
        log.setApplicationName("shop");
        log.setPhoneNo("13800000000");
        log.setMoney(new BigDecimal("50"));
        log.setStatus(OrderStatusEnum.WAIT.getCode());
        chargesPhoneLogMapper.insert(log);
        return log;
    }

    /**
     * Inserts a WAIT electricity log of 100 for account E1, found by orderNo like the top-up log.
     */
    ElectricLogEntity electricLog() {
        ElectricLogEntity log = new ElectricLogEntity();
        log.setOrderNo(no());
        log.setRequestId(no());
        log.setApplicationName("shop");
        log.setAccount("E1");
        log.setAmount(new BigDecimal("100"));
        log.setStatus(OrderStatusEnum.WAIT.getCode());
        electricLogMapper.insert(log);
        return log;
    }

    @Test
    void xinrongSuccessSettlesChargeLogAndWaitingChangesNothing() throws Exception {
        ChargesPhoneLogEntity log = chargeLog();
        // status 0 is answered SUCCESS but leaves the log in WAIT, so only status 1 settles it.
        mvc.perform(get("/v1/3rd/public/callback/xinrong").param("outLogNo", log.getOrderNo()).param("status", "0"))
                .andExpect(content().string("SUCCESS"));
        assertThat(chargesPhoneLogMapper.getByOrderNo(log.getOrderNo()).getStatus()).isEqualTo(OrderStatusEnum.WAIT.getCode());

        // status 1 settles the log and stores logNo as its track number, which also appears in the
        // queued notify request.
        mvc.perform(get("/v1/3rd/public/callback/xinrong").param("outLogNo", log.getOrderNo())
                .param("logNo", "XR1").param("status", "1")).andExpect(content().string("SUCCESS"));
        ChargesPhoneLogEntity done = chargesPhoneLogMapper.getByOrderNo(log.getOrderNo());
        assertThat(done.getStatus()).isEqualTo(OrderStatusEnum.SUCCESS.getCode());
        assertThat(done.getThirdPartyTrackNo()).isEqualTo("XR1");
        assertQueued(log.getRequestId(), "CHARGE_PHONE", "XR1");

        // An unknown outLogNo gets an empty body instead of SUCCESS.
        mvc.perform(get("/v1/3rd/public/callback/xinrong").param("outLogNo", "none").param("status", "1"))
                .andExpect(content().string(""));
    }

    @Test
    void libaFailureFailsElectricLog() throws Exception {
        ElectricLogEntity log = electricLog();
        // The fields are sent as raw body text with no content type. status 2 fails the log, and
        // the queued notify result says success false.
        mvc.perform(post("/v1/3rd/public/callback/liba").content("out_trade_no=" + log.getOrderNo() + "&trade_no=LB1&status=2"))
                .andExpect(content().string("SUCCESS"));
        ElectricLogEntity done = electricLogMapper.getByOrderNo(log.getOrderNo());
        assertThat(done.getStatus()).isEqualTo(OrderStatusEnum.FAIL.getCode());
        assertQueued(log.getRequestId(), "ELECTRIC", "\\\"success\\\":false");
    }

    @Test
    void olderLibaControllerAcknowledgesOnlyASettledOrder() throws Exception {
        // The older controller is kept out of the context; it is built here on the same service.
        com.zennerix.thirdparty.platform.api.thirdparty.ThirdPartyCallbackController older =
                beanFactory.createBean(com.zennerix.thirdparty.platform.api.thirdparty.ThirdPartyCallbackController.class);
        // status 1 is the settled case; the same param object is reused for each order number in
        // the loop.
        LiBaCallbackParam param = new LiBaCallbackParam();
        param.setStatus(1);
        // The first pass uses an order number with no row, the second a freshly inserted
        // electricity log.
        for (String orderNo : new String[]{"none", electricLog().getOrderNo()}) {
            param.setOutTradeNo(orderNo);
            MockHttpServletResponse response = new MockHttpServletResponse();
            older.liba(param, response);
            // The older controller writes SUCCESS only when the order exists, and leaves the body
            // empty otherwise.
            assertThat(response.getContentAsString()).isEqualTo("none".equals(orderNo) ? "" : "SUCCESS");
        }
    }

    @Test
    void gongmaoCallbacksPickTheTableByType() throws Exception {
        ChargesPhoneLogEntity charge = chargeLog();
        ElectricLogEntity electric = electricLog();
        // requestId carries this service's order number and orderNo the provider's number, which
        // then shows up in the queued notify request.
        mvc.perform(post("/v1/3rd/public/callback/gongmao/chargePhone")
                        .content("requestId=" + charge.getOrderNo() + "&orderNo=GM1&status=SUCCESS"))
                .andExpect(content().json("{\"success\":\"true\"}"));
        // FAIL fails the electricity log, while the route still answers success true.
        mvc.perform(post("/v1/3rd/public/callback/gongmao/electric")
                        .content("requestId=" + electric.getOrderNo() + "&orderNo=GM2&status=FAIL"))
                .andExpect(content().json("{\"success\":\"true\"}"));
        assertThat(chargesPhoneLogMapper.getByOrderNo(charge.getOrderNo()).getStatus()).isEqualTo(OrderStatusEnum.SUCCESS.getCode());
        assertThat(electricLogMapper.getByOrderNo(electric.getOrderNo()).getStatus()).isEqualTo(OrderStatusEnum.FAIL.getCode());
        assertQueued(charge.getRequestId(), "CHARGE_PHONE", "GM1");
        assertQueued(electric.getRequestId(), "ELECTRIC", "GM2");
    }
}
