/*
 * Sends a refund to Alipay with the client for the request's merchant account and maps the
 * synchronous reply into a RefundResponse, returned under RESULT_DTO. It registers for platform
 * ALI and action REFUND, so the dispatcher's key starts with ALI:REFUND.
 */
package com.zennerix.thirdparty.platform.adapter.payment.refund.ali;

import com.alibaba.fastjson.JSON;
import com.alipay.api.AlipayApiException;
import com.alipay.api.request.AlipayTradeRefundRequest;
import com.alipay.api.response.AlipayTradeRefundResponse;
import com.zennerix.newidea.component.bo.Message;
import com.zennerix.thirdparty.payment.facade.PaymentConfigFacadeService;
import com.zennerix.thirdparty.platform.adapter.payment.PayPlatformAction;
import com.zennerix.thirdparty.platform.adapter.payment.enums.PaymentActionEnum;
import com.zennerix.thirdparty.platform.adapter.payment.refund.ali.request.AlipayRefundRequest;
import com.zennerix.thirdparty.platform.constant.CommonConstant;
import com.zennerix.thirdparty.platform.enums.PlatformEnum;
import com.zennerix.thirdparty.platform.facade.response.RefundResponse;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Resource;

import lombok.extern.slf4j.Slf4j;
import org.springframework.stereotype.Component;

/**
 * 支付宝退款：同步返回结果
 */
@Slf4j
@Component
public class AliRefundAction extends PayPlatformAction<AlipayRefundRequest> {

    @Resource
    private PaymentConfigFacadeService paymentConfigFacadeService;

    @Override
    protected Message exec(AlipayRefundRequest request) {
        // The map becomes the biz content JSON: our payment order number, the refund amount, the
        // refund's own request number and the reason.
        Map<String, Object> bizContent = new HashMap<>();
        bizContent.put("out_trade_no", request.getOrderNo());
        bizContent.put("refund_amount", request.getRefundAmount());
        bizContent.put("out_request_no", request.getRefundOrderNo());
        bizContent.put("refund_reason", request.getReason());
        AlipayTradeRefundRequest alipayRequest = new AlipayTradeRefundRequest();
        alipayRequest.setBizContent(JSON.toJSONString(bizContent));
        AlipayTradeRefundResponse alipayResponse;
        try {
            // Only AlipayApiException is caught here. It turns into a failed Message carrying the
            // SDK's error text, with the request logged.
            alipayResponse = paymentConfigFacadeService.getAliClientByMchId(request.getAccountId()).execute(alipayRequest);
        } catch (AlipayApiException e) {
            log.error("支付宝退款失败：{}", request, e);
            return Message.build(false).setMessage(e.getErrMsg());
        }
        RefundResponse response = new RefundResponse();
        // A reply that arrives but reports failure still returns a successful Message: the failure
        // sits inside the response as success false with the sub message as the error.
        response.setSuccess(alipayResponse.isSuccess());
        response.setErrorMsg(alipayResponse.getSubMsg());
        response.setRefundOrderNo(request.getRefundOrderNo());
        response.setPaymentOrderNo(request.getOrderNo());
        // outOrderNo is the request's outTrackNo, while paymentOrderNo is the number sent as
        // out_trade_no.
        response.setOutOrderNo(request.getOutTrackNo());
        response.setThirdPartyOrderNo(alipayResponse.getTradeNo());
        // result keeps Alipay's reply code, and thirdPartyOrderNo keeps its trade number.
        response.setResult(alipayResponse.getCode());
        return Message.build().addParam(CommonConstant.RESULT_DTO, response);
    }

    @Override
    protected PaymentActionEnum matchAction() {
        return PaymentActionEnum.REFUND;
    }

    @Override
    protected PlatformEnum platform() {
        return PlatformEnum.ALI;
    }
}
