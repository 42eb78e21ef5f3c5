/*
 * Scheduled job, every ten seconds by its cron, that settles withdrawals still in the handling
 * status by polling WeChat Pay batch transfers. For each flow row it gets the WxPayService for the
 * row's app id and account id and queries the batch by the row's withdraw order number. It then
 * walks the returned details. A SUCCESS detail marks the order successful, writes a WITHDRAW
 * ledger entry and queues a success notice. A FAIL detail fetches its fail reason, maps it to an
 * error description, marks the order failed and queues a failure notice. A detail with any other
 * status is left for a later run.
 */
package com.zennerix.thirdparty.platform.timer;

import com.zennerix.newidea.component.JSON;
import com.zennerix.newidea.component.schedule.AbstractCronXxlJob;
import com.zennerix.thirdparty.payment.facade.PaymentConfigFacadeService;
import com.zennerix.thirdparty.platform.enums.BatchWithdrawErrorEnum;
import com.zennerix.thirdparty.platform.enums.PaymentWithdrawStatusEnum;
import com.zennerix.thirdparty.platform.facade.enums.NotifyTypeEnum;
import com.zennerix.thirdparty.platform.facade.notify.WithdrawNotifyResponse;
import com.zennerix.thirdparty.platform.mapper.PaymentWithdrawFlowV2Mapper;
import com.zennerix.thirdparty.platform.model.entity.PaymentWithdrawFlowV2Entity;
import com.zennerix.thirdparty.platform.model.enums.LegerTypeEnum;
import com.zennerix.thirdparty.platform.model.param.LegerLogParam;
import com.zennerix.thirdparty.platform.queue.QueueService;
import com.zennerix.thirdparty.platform.queue.bo.QueueBO;
import com.zennerix.thirdparty.platform.queue.bo.RequestBodyBO;
import com.zennerix.thirdparty.platform.service.LedgerLogService;
import com.zennerix.thirdparty.platform.service.PaymentService;
import com.github.binarywang.wxpay.bean.transfer.QueryTransferBatchesRequest;
import com.github.binarywang.wxpay.bean.transfer.QueryTransferBatchesResult;
import com.github.binarywang.wxpay.bean.transfer.TransferBatchDetailResult;
import com.github.binarywang.wxpay.exception.WxPayException;
import com.github.binarywang.wxpay.service.WxPayService;

import java.util.List;
import java.util.Objects;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class BatchWithdrawResultTask  extends AbstractCronXxlJob {

    private final static Logger log = LoggerFactory.getLogger(BatchWithdrawResultTask.class);

    @Resource
    private PaymentWithdrawFlowV2Mapper paymentWithdrawFlowV2Mapper;

    @Resource
    private PaymentConfigFacadeService paymentConfigFacadeService;

    @Resource
    private QueueService queueService;

    @Resource
    private PaymentService paymentService;

    @Resource
    private LedgerLogService ledgerLogService;

    /**
     * Compared with Objects.equals, so a null detail status matches neither constant.
     */
    private static final String SUCCESS = "SUCCESS";

    private static final String FAIL = "FAIL";

    @Override
    public void executeLogic() {

        // Fetches every flow row in the handling status in a single query, without paging.
        List<PaymentWithdrawFlowV2Entity> handlerIngOrder = paymentWithdrawFlowV2Mapper.getHandlerIngOrder(PaymentWithdrawStatusEnum.HANDLER_ING.getCode());

        for (PaymentWithdrawFlowV2Entity paymentWithdrawFlowV2Entity : handlerIngOrder) {
            // The client is resolved per row, with the row's account id passed as the second
            // lookup argument.
            WxPayService wxPayService = paymentConfigFacadeService.getWxClientByAppIdAndMchId(paymentWithdrawFlowV2Entity.getAppId(),
                    paymentWithdrawFlowV2Entity.getAccountId());
            QueryTransferBatchesRequest queryRequest = new QueryTransferBatchesRequest();
            queryRequest.setOutBatchNo(paymentWithdrawFlowV2Entity.getWithdrawOrderNo());
            queryRequest.setNeedQueryDetail(Boolean.TRUE);
            // Asks for details of every status, starting at offset 0 with at most 20 per query;
            // only this one page is read.
            queryRequest.setDetailStatus("ALL");
            queryRequest.setOffset(0);
            queryRequest.setLimit(20);

            // Only WxPayException is caught. It is logged and the loop moves on to the next flow
            // row, while any other exception ends the whole run.
            try {
                QueryTransferBatchesResult queryTransferBatchesResult = wxPayService.getTransferService().transferBatchesOutBatchNo(queryRequest);
                String batchId = queryTransferBatchesResult.getTransferBatch().getBatchId();
                List<QueryTransferBatchesResult.TransferDetail> transferDetailList = queryTransferBatchesResult.getTransferDetailList();
                // A batch still accepted or processing may carry no details yet; a later run looks
                // at it again.
                if (Objects.isNull(transferDetailList)) {
                    continue;
                }
                for (QueryTransferBatchesResult.TransferDetail transferDetail : transferDetailList) {
                    String detailStatus = transferDetail.getDetailStatus();
                    // Amount, account and pay platform for the ledger entry come from the flow
                    // row, not from the detail.
                    if (Objects.equals(detailStatus, SUCCESS)){
                        paymentService.updateWithdrawOrderSuccess(transferDetail.getOutDetailNo());
                        ledgerLogService.insertLedgerLog(
                                LegerLogParam.builder().legerTypeEnum(LegerTypeEnum.WITHDRAW).payPlatform(paymentWithdrawFlowV2Entity.getPayPlatform())
                                        .accountId(paymentWithdrawFlowV2Entity.getAccountId()).amount(paymentWithdrawFlowV2Entity.getAmount()).build()
                        );
                        // The WeChat batch id becomes the third-party order number in the notice.
                        businessSubmit(paymentWithdrawFlowV2Entity, true, null, batchId);
                    }
                    if (Objects.equals(detailStatus, FAIL)){
                        // A second remote call for each failed detail. If it throws
                        // WxPayException, the shared catch skips the row's remaining details.
                        TransferBatchDetailResult transferBatchDetailResult =
                        wxPayService.getTransferService().transferBatchesBatchIdDetail(batchId, transferDetail.getDetailId());
                        String failReason = transferBatchDetailResult.getFailReason();
                        // The mapped description is used both as the order's failure text and as
                        // the notice's error message.
                        BatchWithdrawErrorEnum batchWithdrawError = BatchWithdrawErrorEnum.of(failReason);
                        paymentService.updateWithdrawOrderFail(transferDetail.getOutDetailNo(), batchWithdrawError.getDesc());
                        businessSubmit(paymentWithdrawFlowV2Entity, false, batchWithdrawError.getDesc(), batchId);
                    }
                }
            } catch (WxPayException e) {
                log.error("查询批量转账记录失败：{}", paymentWithdrawFlowV2Entity, e);
            }

        }



    }

    /**
     * Builds a WithdrawNotifyResponse from the flow row plus the outcome and batch id, then
     * serializes it to JSON. The JSON becomes the result of a RequestBodyBO of type WITHDRAW,
     * which is wrapped in a QueueBO carrying the row's application name and request id and
     * submitted through QueueService.
     */
    private void businessSubmit(PaymentWithdrawFlowV2Entity orderInfo, Boolean success, String errorMsg, String batchId){
        WithdrawNotifyResponse withdrawNotifyResponse = new WithdrawNotifyResponse();
        withdrawNotifyResponse.setSuccess(success);
        withdrawNotifyResponse.setErrorMsg(errorMsg);
        withdrawNotifyResponse.setRequestId(orderInfo.getRequestId());
        withdrawNotifyResponse.setOrderNo(orderInfo.getWithdrawOrderNo());
        withdrawNotifyResponse.setOutOrderNo(orderInfo.getOutTrackNo());
        withdrawNotifyResponse.setAccountId(orderInfo.getAccountId());
        withdrawNotifyResponse.setPayPlatform(orderInfo.getPayPlatform());
        withdrawNotifyResponse.setThirdPartyOrderNo(batchId);

        QueueBO queueBO = new QueueBO();
        queueBO.setApplicationName(orderInfo.getApplicationName());
        queueBO.setRequestId(orderInfo.getRequestId());
        queueBO.setRequestBodyBO(RequestBodyBO.builder().type(NotifyTypeEnum.WITHDRAW.name()).result(JSON.toJSONString(withdrawNotifyResponse)).build());

        queueService.submitBusinessNotify(queueBO);
    }


    @Override
    protected String cron() {
        return "0/10 * * * * ?";
    }

    @Override
    public String jobDesc() {
        return "执行业务通知";
    }

    @Override
    public String author() {
        return "lowi";
    }
}
