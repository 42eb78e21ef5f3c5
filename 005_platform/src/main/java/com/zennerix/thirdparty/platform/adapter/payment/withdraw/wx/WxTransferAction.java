/*
 * Pays a withdrawal into a WeChat user's change balance as a one-item transfer batch. exec
 * converts the yuan amount to fen and builds one detail plus a batch whose totals equal that
 * detail. It submits the batch through the transfer service of the client chosen by app id and
 * merchant number. Both outcomes end in a successful Message carrying a WithdrawResponse: success
 * with the batch id, or failure with an error type mapped by WxErrorEnum.
 * PaymentAccountBalanceService gets a balance reminder after success and an arrears reminder when
 * the error maps to BALANCE_NOT_ENOUGH.
 */
package com.zennerix.thirdparty.platform.adapter.payment.withdraw.wx;

import com.github.binarywang.wxpay.bean.transfer.TransferBatchesRequest;
import com.github.binarywang.wxpay.bean.transfer.TransferBatchesResult;
import com.github.binarywang.wxpay.exception.WxPayException;
import com.zennerix.newidea.component.bo.Message;
import com.zennerix.thirdparty.payment.facade.PaymentConfigFacadeService;
import com.zennerix.thirdparty.platform.adapter.payment.PayPlatformAction;
import com.zennerix.thirdparty.platform.adapter.payment.enums.PaymentActionEnum;
import com.zennerix.thirdparty.platform.adapter.payment.enums.WxErrorEnum;
import com.zennerix.thirdparty.platform.adapter.payment.withdraw.request.WithdrawTransferRequest;
import com.zennerix.thirdparty.platform.constant.CommonConstant;
import com.zennerix.thirdparty.platform.enums.PlatformEnum;
import com.zennerix.thirdparty.platform.facade.enums.WithdrawErrorTypeEnum;
import com.zennerix.thirdparty.platform.facade.response.WithdrawResponse;
import com.zennerix.thirdparty.platform.service.PaymentAccountBalanceService;

import java.math.BigDecimal;
import java.util.Collections;

import javax.annotation.Resource;

import lombok.extern.slf4j.Slf4j;
import org.springframework.stereotype.Component;

/**
 * 微信批量转账到零钱：批次单号和唯一明细单号都是提现单号，结果由BatchWithdrawResultTask查询
 */
@Slf4j
@Component
public class WxTransferAction extends PayPlatformAction<WithdrawTransferRequest> {

    @Resource
    private PaymentConfigFacadeService paymentConfigFacadeService;

    @Resource
    private PaymentAccountBalanceService paymentAccountBalanceService;

    @Override
    protected Message exec(WithdrawTransferRequest request) {
        // Converts yuan to fen and drops anything below one fen; 0.50 gives 50, the value used for
        // both the detail and the batch total.
        int fen = request.getAmount().multiply(BigDecimal.valueOf(100)).intValue();
        TransferBatchesRequest.TransferDetail detail = new TransferBatchesRequest.TransferDetail();
        detail.setOutDetailNo(request.getRequestOrderNo());
        detail.setTransferAmount(fen);
        detail.setTransferRemark("提现");
        detail.setOpenid(request.getPayeeAccount());
        TransferBatchesRequest batch = new TransferBatchesRequest();
        batch.setAppid(request.getAppId());
        batch.setOutBatchNo(request.getRequestOrderNo());
        batch.setBatchName("提现");
        batch.setBatchRemark("提现");
        // The batch totals must describe the single detail: the total amount equals its fen amount
        // and the count is 1.
        batch.setTotalAmount(fen);
        batch.setTotalNum(1);
        batch.setTransferDetailList(Collections.singletonList(detail));

        WithdrawResponse response = new WithdrawResponse();
        // Set before the call so the order number is present on both the success path and the
        // failure path.
        response.setWithdrawOrderNo(request.getRequestOrderNo());
        try {
            TransferBatchesResult result = paymentConfigFacadeService.getWxClientByAppIdAndMchId(request.getAppId(), request.getAccountId())
                    .getTransferService().transferBatches(batch);
            response.setSuccess(true);
            // Flags a batch submission; the batch id below is WeChat's handle for that batch.
            response.setBatch(Boolean.TRUE);
            response.setThirdPartyOrderNo(result.getBatchId());
            paymentAccountBalanceService.accountBalanceRemind(PlatformEnum.WX, request.getAccountId(), request.getAmount());
        } catch (WxPayException e) {
            log.error("微信批量转账失败：{}", request, e);
            response.setSuccess(false);
            response.setErrorMsg(e.getErrCodeDes() == null ? e.getMessage() : e.getErrCodeDes());
            // WeChat's error code decides the error type, and only BALANCE_NOT_ENOUGH triggers the
            // arrears reminder below.
            response.setWithdrawErrorTypeEnum(WxErrorEnum.toErrorType(e.getErrCode()));
            if (response.getWithdrawErrorTypeEnum() == WithdrawErrorTypeEnum.BALANCE_NOT_ENOUGH) {
                paymentAccountBalanceService.accountArrearsRemind(PlatformEnum.WX, request.getAccountId(), request.getAmount());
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
        return PlatformEnum.WX;
    }
}
