/*
 * Handles payment, refund and top-up callbacks from third parties. Each public method finds the
 * local order or log by its order number and returns a failed Message if none exists. Otherwise it
 * reduces the callback to success, failure or pending. Rows already SUCCESS or FAIL are left
 * alone. Other rows get their new status by id, a ledger row is written for payments and
 * successful refunds, and submitNotify queues a JSON notice. Payment callbacks that are not
 * successful and pending top-ups change nothing, while an unsuccessful refund is marked FAIL.
 */
package com.zennerix.thirdparty.platform.service.impl;

import com.zennerix.newidea.component.JSON;
import com.zennerix.newidea.component.bo.Message;
import com.zennerix.thirdparty.payment.facade.PaymentConfigFacadeService;
import com.zennerix.thirdparty.platform.adapter.chargephone.xinrong.enums.XinRongStatusEnum;
import com.zennerix.thirdparty.platform.adapter.electric.liba.enums.LiBaStatusEnum;
import com.zennerix.thirdparty.platform.callback.param.AlipayPaymentCallbackParam;
import com.zennerix.thirdparty.platform.callback.param.GongMaoCallbackParam;
import com.zennerix.thirdparty.platform.callback.param.LiBaCallbackParam;
import com.zennerix.thirdparty.platform.callback.param.WxPaymentCallbackParam;
import com.zennerix.thirdparty.platform.callback.param.WxRefundCallbackParam;
import com.zennerix.thirdparty.platform.callback.param.XinRongChargePhoneParam;
import com.zennerix.thirdparty.platform.constant.CommonConstant;
import com.zennerix.thirdparty.platform.enums.OrderStatusEnum;
import com.zennerix.thirdparty.platform.enums.PlatformBusinessTypeEnum;
import com.zennerix.thirdparty.platform.facade.enums.NotifyTypeEnum;
import com.zennerix.thirdparty.platform.facade.notify.BaseNotifyResponse;
import com.zennerix.thirdparty.platform.facade.notify.RefundNotifyResponse;
import com.zennerix.thirdparty.platform.facade.response.ChargePhoneTopUpResponse;
import com.zennerix.thirdparty.platform.facade.response.ElectricTopUpResponse;
import com.zennerix.thirdparty.platform.mapper.ChargesPhoneLogMapper;
import com.zennerix.thirdparty.platform.mapper.ElectricLogMapper;
import com.zennerix.thirdparty.platform.mapper.PaymentOrderV2Mapper;
import com.zennerix.thirdparty.platform.mapper.PaymentRefundV2Mapper;
import com.zennerix.thirdparty.platform.model.entity.ChargesPhoneLogEntity;
import com.zennerix.thirdparty.platform.model.entity.ElectricLogEntity;
import com.zennerix.thirdparty.platform.model.entity.PaymentOrderV2Entity;
import com.zennerix.thirdparty.platform.model.entity.PaymentRefundV2Entity;
import com.zennerix.thirdparty.platform.model.enums.LegerTypeEnum;
import com.zennerix.thirdparty.platform.model.param.LegerLogParam;
import com.zennerix.thirdparty.platform.queue.QueueService;
import com.zennerix.thirdparty.platform.queue.bo.QueueBO;
import com.zennerix.thirdparty.platform.queue.bo.RequestBodyBO;
import com.zennerix.thirdparty.platform.service.LedgerLogService;
import com.zennerix.thirdparty.platform.service.PaymentService;
import com.zennerix.thirdparty.platform.service.ThirdPartyCallbackService;
import com.github.binarywang.wxpay.bean.notify.WxPayOrderNotifyResult;
import com.github.binarywang.wxpay.bean.notify.WxPayRefundNotifyResult;
import com.github.binarywang.wxpay.exception.WxPayException;

import java.util.Date;
import java.util.Objects;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.springframework.stereotype.Service;

/**
 * 第三方回调：更新订单或记录，写账务本，通知业务方。已结束的订单再次回调时不做任何变更。
 */
@Slf4j
@Service
@AllArgsConstructor
public class ThirdPartyCallbackServiceImpl implements ThirdPartyCallbackService {

    /**
     * outcome() compares the Gong Mao callback status with these two strings; any other value
     * counts as pending.
     */
    private static final String GONG_MAO_SUCCESS = "SUCCESS";

    private static final String GONG_MAO_FAIL = "FAIL";

    /**
     * Injected through the Lombok all-args constructor.
     */
    private final PaymentOrderV2Mapper paymentOrderV2Mapper;
    private final PaymentRefundV2Mapper paymentRefundV2Mapper;
    private final ChargesPhoneLogMapper chargesPhoneLogMapper;
    private final ElectricLogMapper electricLogMapper;
    private final PaymentConfigFacadeService paymentConfigFacadeService;
    private final PaymentService paymentService;
    private final LedgerLogService ledgerLogService;
    private final QueueService queueService;

    @Override
    public Message execAlipayTradeCallback(AlipayPaymentCallbackParam param) {
        PaymentOrderV2Entity order = paymentOrderV2Mapper.getByOrderNo(param.getOutTradeNo());
        if (Objects.isNull(order)) {
            return Message.build(false).setMessage("支付订单不存在");
        }
        // Any trade status other than the success constant gets an empty success Message and
        // leaves the order unchanged, so a later callback can still complete it.
        if (!Objects.equals(CommonConstant.ALIPAY_TRADE_SUCCESS, param.getTradeStatus())) {
            return Message.build();
        }
        return paySuccess(order, param.getTradeNo());
    }

    @Override
    public Message executeWechatCallback(WxPaymentCallbackParam param) {
        PaymentOrderV2Entity order = paymentOrderV2Mapper.getByOrderNo(param.getPaymentOrderNo());
        if (Objects.isNull(order)) {
            return Message.build(false).setMessage("支付订单不存在");
        }
        WxPayOrderNotifyResult result;
        try {
            // The WeChat client is chosen by merchant id alone, with a null app id, and
            // parseOrderNotifyResult throws WxPayException when the XML cannot be parsed or
            // verified.
            result = paymentConfigFacadeService.getWxClientByAppIdAndMchId(null, param.getMchId()).parseOrderNotifyResult(param.getXmlData());
        } catch (WxPayException e) {
            log.error("微信支付回调校验失败：{}", param, e);
            // On a parse failure the whole param is logged and the exception message is returned;
            // the order is not touched.
            return Message.build(false).setMessage(e.getMessage());
        }
        // Only a result code equal to the success constant goes on; any other code is acknowledged
        // and nothing changes.
        if (!Objects.equals(CommonConstant.WECHAT_SUCCSS_CODE, result.getResultCode())) {
            return Message.build();
        }
        return paySuccess(order, result.getTransactionId());
    }

    /**
     * Shared by both payment callbacks. The finished check means a repeated callback writes no
     * second update, ledger row or notice. An order already marked FAIL is also left as it is.
     */
    private Message paySuccess(PaymentOrderV2Entity order, String thirdPartyOrderNo) {
        if (isFinished(order.getStatus())) {
            return Message.build();
        }
        PaymentOrderV2Entity update = new PaymentOrderV2Entity();
        update.setId(order.getId());
        update.setStatus(OrderStatusEnum.SUCCESS.getCode());
        update.setThirdPartyOrderNo(thirdPartyOrderNo);
        // Pay time is the moment this callback is handled, not a time taken from the callback.
        update.setPayTime(new Date());
        paymentOrderV2Mapper.updateById(update);
        // The ledger amount is the stored order amount, not a value from the callback.
        ledgerLogService.insertLedgerLog(LegerLogParam.builder().legerTypeEnum(LegerTypeEnum.PAYMENT)
                .payPlatform(order.getPayPlatform()).accountId(order.getAccountId()).amount(order.getAmount()).build());
        BaseNotifyResponse response = new BaseNotifyResponse();
        response.setRequestId(order.getRequestId());
        response.setSuccess(true);
        // The notice is queued only after the order update and the ledger row are written.
        submitNotify(order.getApplicationName(), order.getRequestId(), NotifyTypeEnum.PAYMENT, response);
        return Message.build();
    }

    @Override
    public Message execWechatRefund(WxRefundCallbackParam param) {
        PaymentRefundV2Entity refund = paymentRefundV2Mapper.getByRefundOrderNo(param.getRefundOrderNo());
        if (Objects.isNull(refund)) {
            return Message.build(false).setMessage("退款订单不存在");
        }
        WxPayRefundNotifyResult.ReqInfo reqInfo;
        // The refund XML is parsed with the client for this merchant id, and only its reqInfo part
        // is used.
        try {
            reqInfo = paymentConfigFacadeService.getWxClientByAppIdAndMchId(null, param.getMchId())
                    .parseRefundNotifyResult(param.getXmlData()).getReqInfo();
        } catch (WxPayException e) {
            log.error("微信退款回调校验失败：{}", param, e);
            return Message.build(false).setMessage(e.getMessage());
        }
        // In this path the finished check comes after parsing, so bad XML gets a failed Message
        // even for a refund that is already settled.
        if (isFinished(refund.getStatus())) {
            return Message.build();
        }
        // The response is first filled with the refund's own numbers, then completed by whichever
        // branch runs.
        RefundNotifyResponse response = new RefundNotifyResponse();
        response.setRequestId(refund.getRequestId());
        response.setPaymentOrderNo(refund.getPaymentOrderNo());
        response.setOutOrderNo(refund.getOutOrderNo());
        // If refundStatus equals the success constant, the refund is marked SUCCESS with WeChat's
        // refund id and a REFUND ledger row is written for refundAmount. Any other status marks it
        // FAIL and uses the raw status text as the error.
        if (Objects.equals(CommonConstant.WECHAT_SUCCSS_CODE, reqInfo.getRefundStatus())) {
            paymentService.updateRefundOrderSuccess(refund.getRefundOrderNo(), reqInfo.getRefundId());
            ledgerLogService.insertLedgerLog(LegerLogParam.builder().legerTypeEnum(LegerTypeEnum.REFUND)
                    .payPlatform(refund.getPayPlatform()).accountId(refund.getAccountId()).amount(refund.getRefundAmount()).build());
            response.setSuccess(true);
            response.setThirdPartyOrderNo(reqInfo.getRefundId());
        } else {
            paymentService.updateRefundOrderFail(refund.getRefundOrderNo(), reqInfo.getRefundStatus());
            response.setSuccess(false);
            response.setErrorMsg(reqInfo.getRefundStatus());
        }
        // Both branches notify, so the business side also hears about failed refunds.
        submitNotify(refund.getApplicationName(), refund.getRequestId(), NotifyTypeEnum.REFUND, response);
        return Message.build();
    }

    @Override
    public Message execXinrongCallback(XinRongChargePhoneParam param) {
        // XinRong's status is compared with its enum's success and fail codes. outLogNo finds the
        // log, logNo becomes the third-party number, and the whole callback JSON is kept as the
        // result.
        return settleChargePhone(param.getOutLogNo(), outcome(param.getStatus(), XinRongStatusEnum.SUCCESS.getStatus(),
                XinRongStatusEnum.FAIL.getStatus()), param.getLogNo(), JSON.toJSONString(param));
    }

    @Override
    public Message execLiBaCallback(LiBaCallbackParam param) {
        // LiBa uses the same mapping: outTradeNo finds the electric log and tradeNo is stored as
        // the third-party number.
        return settleElectric(param.getOutTradeNo(), outcome(param.getStatus(), LiBaStatusEnum.SUCCESS.getStatus(),
                LiBaStatusEnum.FAIL.getStatus()), param.getTradeNo(), JSON.toJSONString(param));
    }

    @Override
    public Message execGongmaoCallback(GongMaoCallbackParam param) {
        Boolean success = outcome(param.getStatus(), GONG_MAO_SUCCESS, GONG_MAO_FAIL);
        // A type equal to ELECTRIC's name goes to the electric log; any other type, null included,
        // is settled as a phone top-up. Gong Mao's requestId is used as the local order number and
        // its orderNo as the third-party number.
        if (Objects.equals(PlatformBusinessTypeEnum.ELECTRIC.name(), param.getType())) {
            return settleElectric(param.getRequestId(), success, param.getOrderNo(), JSON.toJSONString(param));
        }
        return settleChargePhone(param.getRequestId(), success, param.getOrderNo(), JSON.toJSONString(param));
    }

    /**
     * true为成功，false为失败，null为处理中
     */
    private Boolean outcome(Object status, Object success, Object fail) {
        // With Gong Mao's codes, outcome("SUCCESS", ...) is true, outcome("FAIL", ...) is false,
        // and outcome("PROCESSING", ...) or a null status is null. Objects.equals uses equals, so
        // an Integer status never matches a String code.
        if (Objects.equals(status, success)) {
            return true;
        }
        return Objects.equals(status, fail) ? false : null;
    }

    /**
     * Settles one phone top-up log. It returns a failed Message only when no log matches orderNo.
     * A pending result or a log already SUCCESS or FAIL returns success with no write and no
     * notice.
     */
    private Message settleChargePhone(String orderNo, Boolean success, String thirdPartyOrderNo, String result) {
        ChargesPhoneLogEntity chargeLog = chargesPhoneLogMapper.getByOrderNo(orderNo);
        if (Objects.isNull(chargeLog)) {
            return Message.build(false).setMessage("充值记录不存在");
        }
        if (Objects.isNull(success) || isFinished(chargeLog.getStatus())) {
            return Message.build();
        }
        ChargesPhoneLogEntity update = new ChargesPhoneLogEntity();
        update.setId(chargeLog.getId());
        // success is non-null past the check above, so unboxing it cannot throw.
        update.setStatus(success ? OrderStatusEnum.SUCCESS.getCode() : OrderStatusEnum.FAIL.getCode());
        update.setThirdPartyTrackNo(thirdPartyOrderNo);
        // On failure the whole callback JSON becomes the error text; on success errorMsg is null.
        update.setErrorMsg(success ? null : result);
        chargesPhoneLogMapper.updateById(update);

        ChargePhoneTopUpResponse response = new ChargePhoneTopUpResponse();
        response.setRequestId(chargeLog.getRequestId());
        response.setSuccess(success);
        // errorMsg is copied from the update so the notice matches what was stored.
        response.setErrorMsg(update.getErrorMsg());
        // result always carries the raw callback JSON, whether the top-up succeeded or failed.
        response.setResult(result);
        response.setPhoneNo(chargeLog.getPhoneNo());
        response.setMoney(chargeLog.getMoney());
        response.setOrderNo(chargeLog.getOrderNo());
        response.setOutOrderNo(chargeLog.getOutOrderNo());
        submitNotify(chargeLog.getApplicationName(), chargeLog.getRequestId(), NotifyTypeEnum.CHARGE_PHONE, response);
        return Message.build();
    }

    /**
     * Same steps as settleChargePhone for electric-bill logs; the notice carries account and
     * amount instead of phone and money, and has no raw result.
     */
    private Message settleElectric(String orderNo, Boolean success, String thirdPartyOrderNo, String result) {
        ElectricLogEntity electricLog = electricLogMapper.getByOrderNo(orderNo);
        if (Objects.isNull(electricLog)) {
            return Message.build(false).setMessage("充值记录不存在");
        }
        if (Objects.isNull(success) || isFinished(electricLog.getStatus())) {
            return Message.build();
        }
        ElectricLogEntity update = new ElectricLogEntity();
        update.setId(electricLog.getId());
        update.setStatus(success ? OrderStatusEnum.SUCCESS.getCode() : OrderStatusEnum.FAIL.getCode());
        update.setThirdPartyOrderNo(thirdPartyOrderNo);
        update.setErrorMsg(success ? null : result);
        electricLogMapper.updateById(update);

        ElectricTopUpResponse response = new ElectricTopUpResponse();
        response.setRequestId(electricLog.getRequestId());
        response.setSuccess(success);
        response.setErrorMsg(update.getErrorMsg());
        response.setAccount(electricLog.getAccount());
        response.setAmount(electricLog.getAmount());
        response.setOrderNo(electricLog.getOrderNo());
        response.setOutOrderNo(electricLog.getOutOrderNo());
        submitNotify(electricLog.getApplicationName(), electricLog.getRequestId(), NotifyTypeEnum.ELECTRIC, response);
        return Message.build();
    }

    /**
     * Finished means SUCCESS or FAIL; null or any other code, such as HANDLER_ING, still counts as
     * open.
     */
    private boolean isFinished(Integer status) {
        return Objects.equals(status, OrderStatusEnum.SUCCESS.getCode()) || Objects.equals(status, OrderStatusEnum.FAIL.getCode());
    }

    /**
     * notifyUrl and delayTime are left unset. For example, a refund becomes type "REFUND" with
     * result holding the RefundNotifyResponse as JSON.
     */
    private void submitNotify(String applicationName, String requestId, NotifyTypeEnum type, Object response) {
        QueueBO queueBO = new QueueBO();
        queueBO.setApplicationName(applicationName);
        queueBO.setRequestId(requestId);
        queueBO.setRequestBodyBO(RequestBodyBO.builder().type(type.name()).result(JSON.toJSONString(response)).build());
        queueService.submitBusinessNotify(queueBO);
    }
}
