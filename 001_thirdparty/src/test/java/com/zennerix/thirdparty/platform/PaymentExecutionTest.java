/*
 * Runs refunds and withdrawals through ThirdPartyPlatformManage.execCore with hand-built
 * PlatformContext objects, skipping the HTTP layer. It then reads back the refund or withdraw row,
 * ledger rows, the business-notify row and the Redis balance keys. The refund helper records the
 * paid trade with the payment bean's acceptTrade and passes the order only as JSON in extStr; the
 * withdraw helper inserts its flow row first. Alipay cases settle inside execCore, while WeChat
 * withdrawals are settled later by the batch result query. DingTalk alerts are caught by a
 * LocalReceiver on the fixed alert port.
 */
package com.zennerix.thirdparty.platform;

import static org.assertj.core.api.Assertions.assertThat;
import static org.awaitility.Awaitility.await;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.argThat;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import cn.hutool.core.util.IdUtil;

import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.zennerix.newidea.component.JSON;
import com.zennerix.thirdparty.payment.facade.PaymentConfigFacadeService;
import com.zennerix.thirdparty.LocalReceiver;
import com.zennerix.thirdparty.platform.adapter.ThirdPartyPlatformManage;
import com.zennerix.thirdparty.platform.adapter.context.PlatformContext;
import com.zennerix.thirdparty.platform.enums.OrderStatusEnum;
import com.zennerix.thirdparty.platform.enums.PaymentWithdrawStatusEnum;
import com.zennerix.thirdparty.platform.facade.enums.NotifyTypeEnum;
import com.zennerix.thirdparty.platform.facade.request.PaymentRefundRequest;
import com.zennerix.thirdparty.platform.facade.request.WithdrawRequest;
import com.zennerix.thirdparty.platform.mapper.BusinessNotifyLogMapper;
import com.zennerix.thirdparty.platform.mapper.LedgerLogMapper;
import com.zennerix.thirdparty.platform.mapper.PaymentRefundV2Mapper;
import com.zennerix.thirdparty.platform.mapper.PaymentWithdrawFlowV2Mapper;
import com.zennerix.thirdparty.platform.model.entity.BusinessNotifyLogEntity;
import com.zennerix.thirdparty.platform.model.entity.LedgerLogEntity;
import com.zennerix.thirdparty.platform.model.entity.PaymentOrderV2Entity;
import com.zennerix.thirdparty.platform.model.entity.PaymentRefundV2Entity;
import com.zennerix.thirdparty.platform.model.entity.PaymentWithdrawFlowV2Entity;
import com.zennerix.thirdparty.platform.service.PaymentAccountBalanceService;
import com.zennerix.thirdparty.platform.timer.BatchWithdrawResultTask;
import com.zennerix.thirdparty.stub.payment.StandinPaymentConfigFacadeService;
import com.github.binarywang.wxpay.bean.transfer.QueryTransferBatchesResult;
import com.github.binarywang.wxpay.service.TransferService;
import com.github.binarywang.wxpay.service.WxPayService;

import java.math.BigDecimal;
import java.time.Duration;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.config.AutowireCapableBeanFactory;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.test.context.ActiveProfiles;
import org.springframework.test.util.ReflectionTestUtils;

@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.DEFINED_PORT)
@AutoConfigureMockMvc
@ActiveProfiles("test")
@SuppressWarnings({"rawtypes", "unchecked"})
class PaymentExecutionTest {

    // Alipay merchant shared by several tests, so its ledger counts are compared before and after
    // each action rather than as absolute numbers.
    static final String ALI_MCH = "2088000000000001";

    @Resource
    ThirdPartyPlatformManage manage;
    @Resource
    StandinPaymentConfigFacadeService payment;
    @Resource
    PaymentRefundV2Mapper refundMapper;
    @Resource
    PaymentWithdrawFlowV2Mapper flowMapper;
    @Resource
    LedgerLogMapper ledgerLogMapper;
    @Resource
    BusinessNotifyLogMapper notifyLogMapper;
    @Resource
    PaymentAccountBalanceService paymentAccountBalanceService;
    @Resource
    StringRedisTemplate redis;
    @Resource
    AutowireCapableBeanFactory beanFactory;

    static String no() {
        return IdUtil.getSnowflakeNextIdStr();
    }

    // The order is never inserted: the payment bean learns its paid amount through acceptTrade,
    // and execCore sees the order only as JSON in extStr. The refund row is inserted without a
    // status. The row is read back at the end so the caller gets what execCore stored.
    PaymentRefundV2Entity refund(String platform, String mchId, String paid, String refundAmount) {
        PaymentOrderV2Entity order = new PaymentOrderV2Entity();
        order.setOrderNo(no());
        order.setPayPlatform(platform);
        payment.acceptTrade(order.getOrderNo(), new BigDecimal(paid));
        PaymentRefundV2Entity refund = new PaymentRefundV2Entity();
        refund.setRefundOrderNo(no());
        refund.setPaymentOrderNo(order.getOrderNo());
        refund.setRequestId(no());
        refund.setPayPlatform(platform);
        refund.setAccountId(mchId);
        refund.setRefundAmount(new BigDecimal(refundAmount));
        refundMapper.insert(refund);
        PaymentRefundRequest request = new PaymentRefundRequest();
        request.setApplicationName("shop");
        request.setRefundOrderNo(refund.getRefundOrderNo());
        request.setOrderNo(order.getOrderNo());
        request.setRefundAmount(refund.getRefundAmount());
        PlatformContext<PaymentRefundRequest, PaymentRefundV2Entity> context = new PlatformContext<>();
        context.setRequestId(refund.getRequestId());
        context.setMock(false);
        context.setNotifyType(NotifyTypeEnum.REFUND);
        context.setOrderInfo(refund);
        context.setRequest(request);
        context.setExtStr(JSON.toJSONString(order));
        manage.execCore(context);
        return refundMapper.getByRefundOrderNo(refund.getRefundOrderNo());
    }

    // Inserts a WAIT flow, then runs execCore with a request whose own order number is the flow's
    // number prefixed with out-. The stored row is read back afterwards.
    PaymentWithdrawFlowV2Entity withdraw(String platform, String mchId, String amount) {
        PaymentWithdrawFlowV2Entity flow = new PaymentWithdrawFlowV2Entity();
        flow.setWithdrawOrderNo(no());
        flow.setRequestId(no());
        flow.setApplicationName("shop");
        flow.setPayPlatform(platform);
        flow.setAccountId(mchId);
        flow.setAppId("wx00000000000000a1");
        flow.setAmount(new BigDecimal(amount));
        flow.setStatus(PaymentWithdrawStatusEnum.WAIT.getCode());
        flowMapper.insert(flow);
        WithdrawRequest request = new WithdrawRequest();
        request.setApplicationName("shop");
        request.setPayPlatform(platform);
        request.setOrderNo("out-" + flow.getWithdrawOrderNo());
        request.setAccountId(mchId);
        request.setAppId(flow.getAppId());
        request.setAmount(flow.getAmount());
        request.setPayeeAccount("payee");
        request.setPayeeName("张三");
        PlatformContext<WithdrawRequest, PaymentWithdrawFlowV2Entity> context = new PlatformContext<>();
        context.setRequestId(flow.getRequestId());
        context.setMock(false);
        context.setNotifyType(NotifyTypeEnum.WITHDRAW);
        context.setOrderInfo(flow);
        context.setRequest(request);
        manage.execCore(context);
        return flowMapper.getByWithdrawOrderNo(flow.getWithdrawOrderNo());
    }

    // Counts ledger rows by type and account; callers compare it with a count taken before the
    // action.
    long ledgerRows(String type, String accountId) {
        return ledgerLogMapper.selectCount(Wrappers.<LedgerLogEntity>lambdaQuery()
                .eq(LedgerLogEntity::getLegerType, type).eq(LedgerLogEntity::getAccountId, accountId));
    }

    // Returns the stored notify request JSON, or null when nothing was queued for that requestId.
    String notified(String requestId) {
        BusinessNotifyLogEntity row = notifyLogMapper.getByRequestId(requestId);
        return row == null ? null : row.getRequest();
    }

    @Test
    void alipayRefundSucceeds() {
        long ledger = ledgerRows("REFUND", ALI_MCH);
        // Refunds 5 of a trade paid at 20, within the refundable amount.
        PaymentRefundV2Entity refund = refund("ALI", ALI_MCH, "20", "5");
        assertThat(refund.getStatus()).isEqualTo(OrderStatusEnum.SUCCESS.getCode());
        assertThat(refund.getThirdPartyOrderNo()).isNotBlank();
        assertThat(ledgerRows("REFUND", ALI_MCH)).isEqualTo(ledger + 1);
        assertThat(notified(refund.getRequestId())).contains(refund.getThirdPartyOrderNo());
    }

    @Test
    void alipayRefundAboveTheTradeFails() {
        // 30 is more than the 20 paid, so the refund fails with the stored error message shown,
        // and the notify result says success false.
        PaymentRefundV2Entity refund = refund("ALI", ALI_MCH, "20", "30");
        assertThat(refund.getStatus()).isEqualTo(OrderStatusEnum.FAIL.getCode());
        assertThat(refund.getErrorMsg()).isEqualTo("退款金额超过交易可退金额");
        assertThat(notified(refund.getRequestId())).contains("\\\"success\\\":false");
    }

    @Test
    void wechatRefundIsLeftRefunding() {
        // Within the paid amount a WeChat refund is left in HANDLER_ING, the state the WeChat
        // refund callback route settles; 30 of 20 fails at once.
        assertThat(refund("WX", "1900000001", "20", "5").getStatus()).isEqualTo(OrderStatusEnum.HANDLER_ING.getCode());
        assertThat(refund("WX", "1900000001", "20", "30").getStatus()).isEqualTo(OrderStatusEnum.FAIL.getCode());
    }

    @Test
    void alipayWithdrawSucceedsAndAlertsItsStageOnce() throws Exception {
        // Clearing both keys resets this merchant's balance and reminder state, so the first
        // reminder can be sent again in this run.
        redis.delete("thirdparty:account:balance:" + ALI_MCH);
        redis.delete("thirdparty:account:remind:" + ALI_MCH);
        // 6000 is kept in hundredths, so the balance key holds 600000 before any withdrawal.
        paymentAccountBalanceService.addMoney(ALI_MCH, new BigDecimal("6000"));
        long ledger = ledgerRows("WITHDRAW", ALI_MCH);
        try (LocalReceiver dingTalk = new LocalReceiver(18090)) {
            PaymentWithdrawFlowV2Entity flow = withdraw("ALI", ALI_MCH, "10");
            assertThat(flow.getStatus()).isEqualTo(PaymentWithdrawStatusEnum.SUCCESS.getCode());
            assertThat(ledgerRows("WITHDRAW", ALI_MCH)).isEqualTo(ledger + 1);
            assertThat(notified(flow.getRequestId())).contains("\\\"success\\\":true");
            // The first withdrawal of 10 brings a balance-reminder alert to the DingTalk receiver.
            await().atMost(Duration.ofSeconds(5)).until(() -> dingTalk.bodies.stream().anyMatch(body -> body.contains("账户余额提醒")));
            withdraw("ALI", ALI_MCH, "10");
            // After two withdrawals of 10, the balance is 6000 - 20 = 5980, stored as 598000.
            await().atMost(Duration.ofSeconds(5)).until(() -> "598000".equals(redis.opsForValue().get("thirdparty:account:balance:" + ALI_MCH)));
            // The short pause gives any second reminder time to arrive before counting. Only one
            // may exist, and it names the 10000-5000 stage.
            Thread.sleep(500);
            assertThat(dingTalk.bodies).filteredOn(body -> body.contains("账户余额提醒")).singleElement()
                    .asString().contains("10000-5000");
        }
    }

    @Test
    void wechatWithdrawIsSettledByTheBatchQueryAfterAnUnknownBatch() {
        // A HANDLER_ING flow inserted directly and never sent as a batch, which the batch query
        // must get past.
        PaymentWithdrawFlowV2Entity unknown = new PaymentWithdrawFlowV2Entity();
        unknown.setWithdrawOrderNo(no());
        unknown.setAccountId("1900000001");
        unknown.setStatus(PaymentWithdrawStatusEnum.HANDLER_ING.getCode());
        flowMapper.insert(unknown);

        // The WeChat withdrawal comes back from execCore still in HANDLER_ING, but with a batch
        // number stored.
        PaymentWithdrawFlowV2Entity flow = withdraw("WX", "1900000001", "10");
        assertThat(flow.getStatus()).isEqualTo(PaymentWithdrawStatusEnum.HANDLER_ING.getCode());
        assertThat(flow.getThirdPartyOrderNo()).isNotBlank();
        // The batch query later settles it to SUCCESS within 15 seconds, while the unknown row
        // stays HANDLER_ING.
        await().atMost(Duration.ofSeconds(15)).until(() ->
                flowMapper.getByWithdrawOrderNo(flow.getWithdrawOrderNo()).getStatus().equals(PaymentWithdrawStatusEnum.SUCCESS.getCode()));
        assertThat(notified(flow.getRequestId())).contains(flow.getThirdPartyOrderNo()).contains("\\\"success\\\":true");
        assertThat(flowMapper.getByWithdrawOrderNo(unknown.getWithdrawOrderNo()).getStatus()).isEqualTo(PaymentWithdrawStatusEnum.HANDLER_ING.getCode());
    }

    @Test
    void wechatDetailAboveTheLimitFailsWithItsReason() {
        // 3000 is above the per-payee single transfer limit, so the batch query fails the flow and
        // stores the reason text, which also reaches the notify row.
        PaymentWithdrawFlowV2Entity flow = withdraw("WX", "1900000001", "3000");
        await().atMost(Duration.ofSeconds(15)).until(() ->
                flowMapper.getByWithdrawOrderNo(flow.getWithdrawOrderNo()).getStatus().equals(PaymentWithdrawStatusEnum.FAIL.getCode()));
        assertThat(flowMapper.getByWithdrawOrderNo(flow.getWithdrawOrderNo()).getErrorMsg()).isEqualTo("超过用户单笔收款额度，核实产品设置是否准确");
        assertThat(notified(flow.getRequestId())).contains("超过用户单笔收款额度");
    }

    @Test
    void wechatMerchantWithoutBalanceFailsAndAlertsArrears() throws Exception {
        try (LocalReceiver dingTalk = new LocalReceiver(18090)) {
            // Merchant 1900000002 has no balance: the flow fails inside execCore, the notify
            // carries BALANCE_NOT_ENOUGH, and an arrears alert goes to DingTalk.
            PaymentWithdrawFlowV2Entity flow = withdraw("WX", "1900000002", "10");
            assertThat(flow.getStatus()).isEqualTo(PaymentWithdrawStatusEnum.FAIL.getCode());
            assertThat(notified(flow.getRequestId())).contains("BALANCE_NOT_ENOUGH");
            await().atMost(Duration.ofSeconds(5)).until(() -> dingTalk.bodies.stream().anyMatch(body -> body.contains("欠费提醒")));
        }
    }

    @Test
    void batchStillProcessingWithoutDetailsIsLeftAndTheRunGoesOn() throws Exception {
        // Two HANDLER_ING flows for the task to find on its run.
        PaymentWithdrawFlowV2Entity[] flows = new PaymentWithdrawFlowV2Entity[2];
        for (int i = 0; i < flows.length; i++) {
            flows[i] = new PaymentWithdrawFlowV2Entity();
            flows[i].setWithdrawOrderNo(no());
            flows[i].setAccountId("1900000001");
            flows[i].setStatus(PaymentWithdrawStatusEnum.HANDLER_ING.getCode());
            flowMapper.insert(flows[i]);
        }
        // Every batch lookup returns a PROCESSING batch with no transfer details.
        QueryTransferBatchesResult.TransferBatch batch = new QueryTransferBatchesResult.TransferBatch();
        batch.setBatchId(no());
        batch.setBatchStatus("PROCESSING");
        QueryTransferBatchesResult processing = new QueryTransferBatchesResult();
        processing.setTransferBatch(batch);
        TransferService transferService = mock(TransferService.class);
        when(transferService.transferBatchesOutBatchNo(any())).thenReturn(processing);
        WxPayService wxPayService = mock(WxPayService.class);
        when(wxPayService.getTransferService()).thenReturn(transferService);
        // The mocked facade hands the task a WxPayService whose transfer service is the mock
        // above.
        PaymentConfigFacadeService gateway = mock(PaymentConfigFacadeService.class);
        when(gateway.getWxClientByAppIdAndMchId(any(), any())).thenReturn(wxPayService);
        // createBean wires the task from the context, then its facade field is replaced so only
        // this instance talks to the mocks.
        BatchWithdrawResultTask task = beanFactory.createBean(BatchWithdrawResultTask.class);
        ReflectionTestUtils.setField(task, "paymentConfigFacadeService", gateway);

        // Runs one pass directly instead of waiting for a schedule.
        task.executeLogic();
        for (PaymentWithdrawFlowV2Entity flow : flows) {
            // Each flow was queried with its withdraw order number as the out batch number, so a
            // batch without details did not stop the run; both rows stay HANDLER_ING.
            verify(transferService).transferBatchesOutBatchNo(argThat(request -> flow.getWithdrawOrderNo().equals(request.getOutBatchNo())));
            assertThat(flowMapper.getByWithdrawOrderNo(flow.getWithdrawOrderNo()).getStatus()).isEqualTo(PaymentWithdrawStatusEnum.HANDLER_ING.getCode());
        }
    }
}
