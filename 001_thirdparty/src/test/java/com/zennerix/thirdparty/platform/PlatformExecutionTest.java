/*
 * Runs real platform calls end to end through ThirdPartyPlatformManage.execCore, with the full
 * application started. Each test builds a PlatformContext, usually through chargePhone, which
 * first inserts a WAIT order row. It then checks the result three ways: in the database through
 * the mappers, in what the gongMao controller recorded in its orders map and balance, and, for the
 * alert tests, in bodies caught by a LocalReceiver on port 18090. Asynchronous calls finish after
 * execCore returns, so those checks poll with Awaitility. Tests share one database and one gongMao
 * state, so a test that changes shared state puts it back.
 */
package com.zennerix.thirdparty.platform;

import static org.assertj.core.api.Assertions.assertThat;
import static org.awaitility.Awaitility.await;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;

import cn.hutool.core.util.IdUtil;

import com.zennerix.newidea.component.JSON;
import com.zennerix.newidea.component.bo.Message;
import com.zennerix.thirdparty.LocalReceiver;
import com.zennerix.thirdparty.platform.adapter.ThirdPartyPlatformManage;
import com.zennerix.thirdparty.platform.adapter.context.PlatformContext;
import com.zennerix.thirdparty.platform.constant.CommonConstant;
import com.zennerix.thirdparty.platform.enums.OrderStatusEnum;
import com.zennerix.thirdparty.platform.facade.enums.NotifyTypeEnum;
import com.zennerix.thirdparty.platform.facade.request.ChargePhoneRequest;
import com.zennerix.thirdparty.platform.facade.request.ElectricRequest;
import com.zennerix.thirdparty.platform.facade.response.ChargePhoneTopUpResponse;
import com.zennerix.thirdparty.platform.mapper.BusinessNotifyLogMapper;
import com.zennerix.thirdparty.platform.mapper.ChargesPhoneLogMapper;
import com.zennerix.thirdparty.platform.mapper.ElectricLogMapper;
import com.zennerix.thirdparty.platform.mapper.PhoneAnalysisMapper;
import com.zennerix.thirdparty.platform.mapper.ThirdPartyFailLogMapper;
import com.zennerix.thirdparty.platform.model.entity.ChargesPhoneLogEntity;
import com.zennerix.thirdparty.platform.model.entity.ElectricLogEntity;
import com.zennerix.thirdparty.platform.model.entity.PhoneAnalysisEntity;
import com.zennerix.thirdparty.platform.model.entity.ThirdPartyFailLogEntity;
import com.zennerix.thirdparty.platform.queue.notifybusiness.enums.NotifyStatusEnum;
import com.zennerix.thirdparty.platform.timer.AddThirdPartyFailTask;
import com.zennerix.thirdparty.stub.gongmao.GongMaoStandinController;

import java.math.BigDecimal;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.ActiveProfiles;
import org.springframework.test.web.servlet.MockMvc;

/**
 * The server runs on its configured port rather than a random one, and MockMvc is also wired in
 * for calling the retry endpoint.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.DEFINED_PORT)
@AutoConfigureMockMvc
@ActiveProfiles("test")
@SuppressWarnings({"rawtypes", "unchecked"})
class PlatformExecutionTest {

    @Resource
    ThirdPartyPlatformManage manage;
    @Resource
    ChargesPhoneLogMapper chargesPhoneLogMapper;
    @Resource
    ElectricLogMapper electricLogMapper;
    @Resource
    PhoneAnalysisMapper phoneAnalysisMapper;
    @Resource
    ThirdPartyFailLogMapper failLogMapper;
    @Resource
    BusinessNotifyLogMapper notifyLogMapper;
    @Resource
    GongMaoStandinController gongMao;
    @Resource
    AddThirdPartyFailTask addThirdPartyFailTask;
    @Resource
    MockMvc mvc;

    // Seeds the phone prefix table before every test, but inserts only when it is missing, so
    // reruns against the same database add no duplicates.
    @BeforeEach
    void phonePrefixes() {
        // The presence of prefix 1380013 alone is taken to mean both rows exist.
        if (phoneAnalysisMapper.getPhoneIspInfo("1380013") == null) {
            // Each prefix is the first seven digits of a test number: 13800138000 gives 1380013,
            // and 13000138000 gives 1300013.
            for (String[] row : new String[][]{{"1380013", "移动"}, {"1300013", "联通"}}) {
                PhoneAnalysisEntity entity = new PhoneAnalysisEntity();
                entity.setPrefix(row[0]);
                entity.setIsp(row[1]);
                phoneAnalysisMapper.insert(entity);
            }
        }
    }

    // Inserts the order row first, with snowflake order and request IDs, so the action can update
    // it and tests can read it back by order number; sync is passed straight into the context.
    PlatformContext<ChargePhoneRequest, ChargesPhoneLogEntity> chargePhone(String phoneNo, String money, boolean sync) {
        ChargesPhoneLogEntity log = new ChargesPhoneLogEntity();
        log.setOrderNo(IdUtil.getSnowflakeNextIdStr());
        log.setRequestId(IdUtil.getSnowflakeNextIdStr());
        log.setStatus(OrderStatusEnum.WAIT.getCode());
        chargesPhoneLogMapper.insert(log);
        ChargePhoneRequest request = new ChargePhoneRequest();
        request.setApplicationName("shop");
        request.setChannel("GONG_MAO_CHARGE_PHONE");
        // The caller's order number is the row's number with "out-" in front, while gongMao orders
        // are looked up by the row's own number.
        request.setOrderNo("out-" + log.getOrderNo());
        request.setPhoneNo(phoneNo);
        request.setMoney(new BigDecimal(money));
        PlatformContext<ChargePhoneRequest, ChargesPhoneLogEntity> context = new PlatformContext<>();
        context.setRequestId(log.getRequestId());
        context.setMock(false);
        context.setSync(sync);
        context.setNotifyType(NotifyTypeEnum.CHARGE_PHONE);
        context.setOrderInfo(log);
        context.setRequest(request);
        return context;
    }

    // Takes a raw context so phone and electric contexts go through the same call.
    Message exec(PlatformContext context) {
        return manage.execCore(context);
    }

    // An asynchronous call returns success at once, and the track number is written to the row
    // later.
    @Test
    void phoneTopUpIsOrderedAtGongMao() {
        PlatformContext<ChargePhoneRequest, ChargesPhoneLogEntity> context = chargePhone("13800138000", "50", false);
        assertThat(exec(context).isSuccess()).isTrue();
        String orderNo = context.getOrderInfo().getOrderNo();
        // Waits up to 10 s for the track number, then requires it to equal the one gongMao stored
        // under the same order number.
        await().atMost(Duration.ofSeconds(10)).until(() -> chargesPhoneLogMapper.getByOrderNo(orderNo).getThirdPartyTrackNo() != null);
        assertThat(chargesPhoneLogMapper.getByOrderNo(orderNo).getThirdPartyTrackNo()).isEqualTo(gongMao.getOrders().get(orderNo));
    }

    // Fires four asynchronous top-ups per available processor, for example 32 on an 8-core
    // machine, and requires all of them to reach gongMao.
    @Test
    void moreTopUpsThanPoolThreadsAreAllOrderedBeforeTheCallTimeout() {
        List<PlatformContext<ChargePhoneRequest, ChargesPhoneLogEntity>> contexts = new ArrayList<>();
        List<String> orderNos = new ArrayList<>();
        // The loop count is read again on each pass, but it stays constant for the whole run.
        for (int i = 0; i < Runtime.getRuntime().availableProcessors() * 4; i++) {
            contexts.add(chargePhone("13800138000", "50", false));
            orderNos.add(contexts.get(i).getOrderInfo().getOrderNo());
        }
        contexts.forEach(this::exec);
        // All order numbers must show up within 4 s, which is shorter than the 10 s used
        // elsewhere.
        await().atMost(Duration.ofSeconds(4)).until(() -> gongMao.getOrders().keySet().containsAll(orderNos));
    }

    // A face value of 30 has no matching product, and the call is synchronous so the returned
    // message carries the reason.
    @Test
    void faceValueWithoutProductFails() {
        Message message = exec(chargePhone("13800138000", "30", true));
        assertThat(message.isSuccess()).isFalse();
        assertThat(message.getLastMessage()).contains("匹配不到工猫产品字典");
    }

    // A balance of 10 is below the 50 top-up, so the call is refused and an alert body is expected
    // at the receiver.
    @Test
    void lowBalanceRefusesAndAlerts() throws Exception {
        BigDecimal balance = gongMao.getBalance();
        // The old balance is saved first and restored in finally, so later tests see the normal
        // balance even if an assertion here fails.
        gongMao.setBalance(new BigDecimal("10"));
        // Closing the receiver with try-with-resources frees port 18090 for later tests that
        // listen on it.
        try (LocalReceiver dingTalk = new LocalReceiver(18090)) {
            Message message = exec(chargePhone("13800138000", "50", true));
            assertThat(message.getLastMessage()).isEqualTo("充值余额不足");
            assertThat(dingTalk.bodies).anyMatch(body -> body.contains("工猫平台余额预警"));
        } finally {
            gongMao.setBalance(balance);
        }
    }

    // With mock set, the action answers from mockResult. The test expects a notify log row of type
    // CHARGE_PHONE under the same request ID, and no order at gongMao.
    @Test
    void mockAnswersAndQueuesItsNotification() {
        PlatformContext<ChargePhoneRequest, ChargesPhoneLogEntity> context = chargePhone("13800138000", "50", false);
        context.setMock(true);
        Message message = exec(context);
        assertThat(((ChargePhoneTopUpResponse) message.getParam(CommonConstant.RESULT_DTO)).getSuccess()).isTrue();
        assertThat(notifyLogMapper.getByRequestId(context.getRequestId()).getType()).isEqualTo("CHARGE_PHONE");
        assertThat(gongMao.getOrders()).doesNotContainKey(context.getOrderInfo().getOrderNo());
    }

    // Builds the electric context by hand with no notify type and no sync flag, and checks the
    // stored order number right after exec returns.
    @Test
    void electricTopUpIsOrderedAtGongMao() {
        ElectricLogEntity log = new ElectricLogEntity();
        log.setOrderNo(IdUtil.getSnowflakeNextIdStr());
        log.setProvince("广东");
        electricLogMapper.insert(log);
        ElectricRequest request = new ElectricRequest();
        request.setChannel("GONG_MAO_ELECTRIC");
        request.setAccount("0101");
        request.setAmount(new BigDecimal("100"));
        request.setProvince("广东省");
        request.setCity("广州市");
        request.setCertType("ID");
        request.setCertNo("440101");
        PlatformContext<ElectricRequest, ElectricLogEntity> context = new PlatformContext<>();
        context.setRequestId(IdUtil.getSnowflakeNextIdStr());
        context.setMock(false);
        context.setOrderInfo(log);
        context.setRequest(request);
        assertThat(exec(context).isSuccess()).isTrue();
        assertThat(electricLogMapper.getByOrderNo(log.getOrderNo()).getThirdPartyOrderNo()).isEqualTo(gongMao.getOrders().get(log.getOrderNo()));
    }

    // A 100 top-up on the 1300013 number is refused with PRODUCT_NOT_FOUND. Because the call is
    // asynchronous, it produces a fail log row, which is then replayed twice: 1 original failure
    // plus 2 replays gives 3 failures, and the third ends in an alert and FAIL status.
    @Test
    void refusedPhoneTopUpIsRecordedAndReplayedUpToTheAlert() throws Exception {
        PlatformContext<ChargePhoneRequest, ChargesPhoneLogEntity> context = chargePhone("13000138000", "100", false);
        exec(context);
        // The fail row is written after exec returns, hence the wait of up to 10 s.
        await().atMost(Duration.ofSeconds(10)).until(() -> failLogMapper.getByRequestId(context.getRequestId()) != null);
        ThirdPartyFailLogEntity row = failLogMapper.getByRequestId(context.getRequestId());
        assertThat(row.getPlatform()).isEqualTo("CHARGE_PHONE");
        assertThat(row.getFailNum()).isEqualTo(1);
        assertThat(row.getErrorMsg()).contains("PRODUCT_NOT_FOUND");
        // paramDto must parse back into a PlatformContext carrying the same request ID, because
        // replays rebuild the call from it.
        assertThat(JSON.parseObject(row.getParamDto(), PlatformContext.class).getRequestId()).isEqualTo(context.getRequestId());

        try (LocalReceiver dingTalk = new LocalReceiver(18090)) {
            // Each pass waits until the row is QUEUE_ING before calling retry, so each replay
            // finds the row queued.
            for (int failNum = 2; failNum <= 3; failNum++) {
                await().atMost(Duration.ofSeconds(10)).until(() ->
                        failLogMapper.getByRequestId(context.getRequestId()).getStatus() == NotifyStatusEnum.QUEUE_ING.getStatus());
                // The endpoint answers {"data":true} once the replay has run.
                mvc.perform(get("/v1/3rd/public/platform/retry")).andExpect(content().json("{\"data\":true}"));
                if (failNum == 2) {
                    ThirdPartyFailLogEntity replayed = failLogMapper.getByRequestId(context.getRequestId());
                    assertThat(replayed.getFailNum()).isEqualTo(2);
                    // After the second failure the count is 2, and the next retry time moves past
                    // the first row's time.
                    assertThat(replayed.getNextRetryTime()).isAfter(row.getNextRetryTime());
                }
            }
            // The third failure sends an alert naming this request ID and leaves the row in FAIL.
            assertThat(dingTalk.bodies).anyMatch(body -> body.contains("第三方服务失败通知") && body.contains(context.getRequestId()));
            assertThat(failLogMapper.getByRequestId(context.getRequestId()).getStatus()).isEqualTo(NotifyStatusEnum.FAIL.getStatus());
        }
    }

    // A 50 top-up on the 1300013 number is accepted by gongMao, unlike 100, so a replayed row of
    // it ends in SUCCESS.
    @Test
    void replayThatGongMaoAcceptsTurnsSuccess() throws Exception {
        PlatformContext<ChargePhoneRequest, ChargesPhoneLogEntity> context = chargePhone("13000138000", "50", false);
        ThirdPartyFailLogEntity row = new ThirdPartyFailLogEntity();
        row.setRequestId(context.getRequestId());
        row.setPlatform("CHARGE_PHONE");
        // The row is built by hand in the same shape the action writes: the serialized context,
        // WAIT_ING status, fail count 1 and a retry time of now.
        row.setParamDto(JSON.toJSONString(context));
        row.setStatus(NotifyStatusEnum.WAIT_ING.getStatus());
        row.setFailNum(1);
        row.setNextRetryTime(new Date());
        failLogMapper.insert(row);
        // Runs the timer task's logic directly instead of waiting for its schedule, before the
        // retry endpoint is called.
        addThirdPartyFailTask.executeLogic();
        // The assertions right after this call expect the replay to have finished when the
        // endpoint answers.
        mvc.perform(get("/v1/3rd/public/platform/retry")).andExpect(content().json("{\"data\":true}"));
        assertThat(failLogMapper.getByRequestId(context.getRequestId()).getStatus()).isEqualTo(NotifyStatusEnum.SUCCESS.getStatus());
        assertThat(gongMao.getOrders()).containsKey(context.getOrderInfo().getOrderNo());
    }
}
