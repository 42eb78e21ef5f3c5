/*
 * Submits a WeChat Pay refund for one payment order and reports only whether WeChat accepted the
 * request. exec maps the WxRefundRequest onto the SDK request, converting the yuan amount to fen
 * and building a notify URL that carries the account id and the refund order number. It then calls
 * the merchant's client. A WxPayException becomes a failed Message; otherwise a successful Message
 * carries a RefundResponse under CommonConstant.RESULT_DTO. matchAction and platform tag the
 * action as REFUND on WX.
 */
package com.zennerix.thirdparty.platform.adapter.payment.refund.wx;

import com.github.binarywang.wxpay.bean.request.WxPayRefundRequest;
import com.github.binarywang.wxpay.bean.result.WxPayRefundResult;
import com.github.binarywang.wxpay.exception.WxPayException;
import com.zennerix.newidea.component.bo.Message;
import com.zennerix.thirdparty.payment.facade.PaymentConfigFacadeService;
import com.zennerix.thirdparty.platform.adapter.payment.PayPlatformAction;
import com.zennerix.thirdparty.platform.adapter.payment.enums.PaymentActionEnum;
import com.zennerix.thirdparty.platform.adapter.payment.refund.wx.request.WxRefundRequest;
import com.zennerix.thirdparty.platform.config.ThirdPartyConfigProperties;
import com.zennerix.thirdparty.platform.constant.CommonConstant;
import com.zennerix.thirdparty.platform.enums.PlatformEnum;
import com.zennerix.thirdparty.platform.facade.response.RefundResponse;

import java.math.BigDecimal;

import javax.annotation.Resource;

import lombok.extern.slf4j.Slf4j;
import org.springframework.stereotype.Component;

/**
 * 微信退款：受理后结果由微信退款回调
 */
@Slf4j
@Component
public class WxRefundAction extends PayPlatformAction<WxRefundRequest> {

    @Resource
    private PaymentConfigFacadeService paymentConfigFacadeService;

    @Resource
    private ThirdPartyConfigProperties thirdPartyConfigProperties;

    @Override
    protected Message exec(WxRefundRequest request) {
        WxPayRefundRequest wxRequest = new WxPayRefundRequest();
        wxRequest.setOutTradeNo(request.getOrderNo());
        wxRequest.setOutRefundNo(request.getRefundOrderNo());
        // Converts yuan to fen; intValue drops any fraction of a fen, so 12.345 becomes 1234.
        wxRequest.setRefundFee(request.getRefundAmount().multiply(BigDecimal.valueOf(100)).intValue());
        wxRequest.setRefundDesc(request.getReason());
        // The URL ends with /{accountId}/{refundOrderNo}, so account A1 and refund R9 give
        // serverUrl + /v1/3rd/public/callback/wechat/refund/A1/R9.
        wxRequest.setNotifyUrl(thirdPartyConfigProperties.getServerUrl() + "/v1/3rd/public/callback/wechat/refund/"
                + request.getAccountId() + "/" + request.getRefundOrderNo());
        WxPayRefundResult wxResult;
        try {
            // Only the merchant number selects the client here; the app id argument is passed as
            // null.
            wxResult = paymentConfigFacadeService.getWxClientByAppIdAndMchId(null, request.getAccountId()).refund(wxRequest);
        } catch (WxPayException e) {
            log.error("微信退款失败：{}", request, e);
            // Prefers WeChat's error-code description and falls back to the exception message when
            // that description is null.
            return Message.build(false).setMessage(e.getErrCodeDes() == null ? e.getMessage() : e.getErrCodeDes());
        }
        RefundResponse response = new RefundResponse();
        // Success here means only that the refund call returned without an exception; WeChat's
        // refund id is kept as the third-party order number.
        response.setSuccess(true);
        response.setRefundOrderNo(request.getRefundOrderNo());
        response.setPaymentOrderNo(request.getOrderNo());
        response.setOutOrderNo(request.getOutTrackNo());
        response.setThirdPartyOrderNo(wxResult.getRefundId());
        return Message.build().addParam(CommonConstant.RESULT_DTO, response);
    }

    @Override
    protected PaymentActionEnum matchAction() {
        return PaymentActionEnum.REFUND;
    }

    @Override
    protected PlatformEnum platform() {
        return PlatformEnum.WX;
    }
}
