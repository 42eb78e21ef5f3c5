/*
 * Moves a withdrawal amount from a merchant's Alipay account to a payee's Alipay login account and
 * turns the outcome into a WithdrawResponse. exec builds the payee and transfer parameters, writes
 * them as JSON with fastjson into the request's biz content, and runs the request on the client
 * found by merchant number. An AlipayApiException yields a failed Message. Any reply from Alipay,
 * successful or not, yields a successful Message whose WithdrawResponse carries the outcome, so
 * callers must read its success flag. PaymentAccountBalanceService gets a balance reminder after
 * success and an arrears reminder when Alipay reports that the payer's balance is too low.
 */
package com.zennerix.thirdparty.platform.adapter.payment.withdraw.ali;

import com.alibaba.fastjson.JSON;
import com.alipay.api.AlipayApiException;
import com.alipay.api.request.AlipayFundTransUniTransferRequest;
import com.alipay.api.response.AlipayFundTransUniTransferResponse;
import com.zennerix.newidea.component.bo.Message;
import com.zennerix.thirdparty.payment.facade.PaymentConfigFacadeService;
import com.zennerix.thirdparty.platform.adapter.payment.PayPlatformAction;
import com.zennerix.thirdparty.platform.adapter.payment.enums.PaymentActionEnum;
import com.zennerix.thirdparty.platform.adapter.payment.withdraw.ali.param.AlipayFundTransUniTransferParam;
import com.zennerix.thirdparty.platform.adapter.payment.withdraw.ali.param.AlipayFundTransUniTransferPayeeInfoParam;
import com.zennerix.thirdparty.platform.adapter.payment.withdraw.request.WithdrawTransferRequest;
import com.zennerix.thirdparty.platform.constant.CommonConstant;
import com.zennerix.thirdparty.platform.enums.PlatformEnum;
import com.zennerix.thirdparty.platform.facade.enums.WithdrawErrorTypeEnum;
import com.zennerix.thirdparty.platform.facade.response.WithdrawResponse;
import com.zennerix.thirdparty.platform.service.PaymentAccountBalanceService;

import javax.annotation.Resource;

import lombok.extern.slf4j.Slf4j;
import org.springframework.stereotype.Component;

/**
 * 支付宝单笔转账到支付宝账户
 */
@Slf4j
@Component
public class AliTransferAction extends PayPlatformAction<WithdrawTransferRequest> {

    /**
     * Compared with the reply's sub-code; calling equals on the constant means a null sub-code
     * does not throw.
     */
    private static final String BALANCE_NOT_ENOUGH = "PAYER_BALANCE_NOT_ENOUGH";

    @Resource
    private PaymentConfigFacadeService paymentConfigFacadeService;

    @Resource
    private PaymentAccountBalanceService paymentAccountBalanceService;

    @Override
    protected Message exec(WithdrawTransferRequest request) {
        AlipayFundTransUniTransferPayeeInfoParam payeeInfo = new AlipayFundTransUniTransferPayeeInfoParam();
        payeeInfo.setIdentity(request.getPayeeAccount());
        // The payee account is sent as an Alipay login identity, so payeeAccount must hold a login
        // number for this platform.
        payeeInfo.setIdentityType("ALIPAY_LOGON_ID");
        payeeInfo.setName(request.getPayeeName());
        AlipayFundTransUniTransferParam param = new AlipayFundTransUniTransferParam();
        // The withdraw order number doubles as the transfer's business number, so the order and
        // the Alipay transfer share one key.
        param.setOutBizNo(request.getRequestOrderNo());
        param.setTransAmount(request.getAmount());
        param.setProductCode("TRANS_ACCOUNT_NO_PWD");
        param.setBizScene("DIRECT_TRANSFER");
        param.setOrderTitle("提现");
        param.setPayeeInfo(payeeInfo);
        param.setRemark(request.getRemark());
        AlipayFundTransUniTransferRequest alipayRequest = new AlipayFundTransUniTransferRequest();
        alipayRequest.setBizContent(JSON.toJSONString(param));
        AlipayFundTransUniTransferResponse alipayResponse;
        try {
            alipayResponse = paymentConfigFacadeService.getAliClientByMchId(request.getAccountId()).execute(alipayRequest);
        } catch (AlipayApiException e) {
            log.error("支付宝转账失败：{}", request, e);
            // Only this exception path returns a failed Message; failures that Alipay reports in
            // its reply are handled below.
            return Message.build(false).setMessage(e.getErrMsg());
        }
        WithdrawResponse response = new WithdrawResponse();
        response.setWithdrawOrderNo(request.getRequestOrderNo());
        response.setSuccess(alipayResponse.isSuccess());
        response.setResult(alipayResponse.getStatus());
        response.setThirdPartyOrderNo(alipayResponse.getOrderId());
        if (alipayResponse.isSuccess()) {
            // Passes the same yuan amount that was sent as transAmount.
            paymentAccountBalanceService.accountBalanceRemind(PlatformEnum.ALI, request.getAccountId(), request.getAmount());
        } else {
            response.setErrorMsg(alipayResponse.getSubMsg());
            boolean notEnough = BALANCE_NOT_ENOUGH.equals(alipayResponse.getSubCode());
            // Any other sub-code, null included, is classed as UNKNOWN_ERROR and triggers no
            // arrears reminder.
            response.setWithdrawErrorTypeEnum(notEnough ? WithdrawErrorTypeEnum.BALANCE_NOT_ENOUGH : WithdrawErrorTypeEnum.UNKNOWN_ERROR);
            if (notEnough) {
                paymentAccountBalanceService.accountArrearsRemind(PlatformEnum.ALI, request.getAccountId(), request.getAmount());
            }
        }
        return Message.build().addParam(CommonConstant.RESULT_DTO, response);
    }

    @Override
    protected PaymentActionEnum matchAction() {
        return PaymentActionEnum.TRANSFERS;
    }

    @Override
    protected PlatformEnum platform() {
        return PlatformEnum.ALI;
    }
}
