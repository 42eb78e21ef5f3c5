/*
 * Stand-in for the WeChat Pay gateway (a billing service that can't be had here): the real SDK
 * service, so callbacks are verified with the merchant's key, whose outbound refund and transfer
 * batch calls are answered in memory from what the stand-in accepted earlier.
 */
package com.zennerix.thirdparty.stub.payment;

import cn.hutool.core.date.DateUtil;
import cn.hutool.core.util.IdUtil;

import com.github.binarywang.wxpay.bean.request.WxPayRefundRequest;
import com.github.binarywang.wxpay.bean.result.WxPayRefundResult;
import com.github.binarywang.wxpay.bean.transfer.QueryTransferBatchesRequest;
import com.github.binarywang.wxpay.bean.transfer.QueryTransferBatchesResult;
import com.github.binarywang.wxpay.bean.transfer.TransferBatchDetailResult;
import com.github.binarywang.wxpay.bean.transfer.TransferBatchesRequest;
import com.github.binarywang.wxpay.bean.transfer.TransferBatchesResult;
import com.github.binarywang.wxpay.exception.WxPayException;
import com.github.binarywang.wxpay.service.TransferService;
import com.github.binarywang.wxpay.service.impl.WxPayServiceImpl;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

class StandinWxPayService extends WxPayServiceImpl {

    private final StandinPaymentConfigFacadeService payment;

    /**
     * 商户批次单号 -> 批次明细
     */
    private final Map<String, List<TransferBatchDetailResult>> batches = new ConcurrentHashMap<>();

    private final TransferService transferService = new StandinTransferService();

    StandinWxPayService(StandinPaymentConfigFacadeService payment) {
        this.payment = payment;
    }

    private static WxPayException refused(String errCode, String errCodeDes) {
        return WxPayException.newBuilder().returnCode("SUCCESS").resultCode("FAIL").errCode(errCode).errCodeDes(errCodeDes).build();
    }

    private static BigDecimal yuan(Integer fen) {
        return BigDecimal.valueOf(fen).movePointLeft(2);
    }

    /**
     * WxPayServiceImpl posts the refund to the gateway, which may later send a refund
     * notification. This stub instead decides at once from the recorded trade and sends no
     * notification. Only the out trade number, the refund number and the refund fee are read from
     * the request.
     */
    @Override
    public WxPayRefundResult refund(WxPayRefundRequest request) throws WxPayException {
        String refused = payment.refund(request.getOutTradeNo(), yuan(request.getRefundFee()));
        if (Objects.nonNull(refused)) {
            throw refused("交易不存在".equals(refused) ? "ORDERNOTEXIST" : "INVALID_REQUEST", refused);
        }
        WxPayRefundResult result = new WxPayRefundResult();
        result.setReturnCode("SUCCESS");
        result.setResultCode("SUCCESS");
        result.setOutTradeNo(request.getOutTradeNo());
        result.setOutRefundNo(request.getOutRefundNo());
        result.setRefundFee(request.getRefundFee());
        result.setRefundId(IdUtil.getSnowflakeNextIdStr());
        return result;
    }

    @Override
    public TransferService getTransferService() {
        return transferService;
    }

    private class StandinTransferService implements TransferService {

        @Override
        public TransferBatchesResult transferBatches(TransferBatchesRequest request) throws WxPayException {
            if (!payment.pay(getConfig().getMchId(), yuan(request.getTotalAmount()))) {
                throw refused("NOTENOUGH", "资金不足");
            }
            String batchId = IdUtil.getSnowflakeNextIdStr();
            List<TransferBatchDetailResult> details = new ArrayList<>();
            for (TransferBatchesRequest.TransferDetail input : request.getTransferDetailList()) {
                TransferBatchDetailResult detail = new TransferBatchDetailResult();
                detail.setBatchId(batchId);
                detail.setOutBatchNo(request.getOutBatchNo());
                detail.setDetailId(IdUtil.getSnowflakeNextIdStr());
                detail.setOutDetailNo(input.getOutDetailNo());
                detail.setTransferAmount(input.getTransferAmount());
                detail.setOpenid(input.getOpenid());
                if (yuan(input.getTransferAmount()).compareTo(payment.wxTransferLimit()) > 0) {
                    detail.setDetailStatus("FAIL");
                    detail.setFailReason("TRANSFER_QUOTA_EXCEED");
                } else {
                    detail.setDetailStatus("SUCCESS");
                }
                details.add(detail);
            }
            batches.put(request.getOutBatchNo(), details);
            TransferBatchesResult result = new TransferBatchesResult();
            result.setOutBatchNo(request.getOutBatchNo());
            result.setBatchId(batchId);
            result.setCreateTime(DateUtil.now());
            result.setBatchStatus("ACCEPTED");
            return result;
        }

        @Override
        public QueryTransferBatchesResult transferBatchesOutBatchNo(QueryTransferBatchesRequest request) throws WxPayException {
            List<TransferBatchDetailResult> details = batches.get(request.getOutBatchNo());
            if (Objects.isNull(details)) {
                throw refused("NOT_FOUND", "记录不存在");
            }
            QueryTransferBatchesResult.TransferBatch batch = new QueryTransferBatchesResult.TransferBatch();
            batch.setBatchId(details.get(0).getBatchId());
            batch.setOutBatchNo(request.getOutBatchNo());
            // Where WeChat Pay reports a batch as it moves through processing, this stub reports
            // it as finished on the first query.
            batch.setBatchStatus("FINISHED");
            List<QueryTransferBatchesResult.TransferDetail> list = new ArrayList<>();
            for (TransferBatchDetailResult detail : details) {
                QueryTransferBatchesResult.TransferDetail item = new QueryTransferBatchesResult.TransferDetail();
                item.setDetailId(detail.getDetailId());
                item.setOutDetailNo(detail.getOutDetailNo());
                item.setDetailStatus(detail.getDetailStatus());
                list.add(item);
            }
            QueryTransferBatchesResult result = new QueryTransferBatchesResult();
            result.setTransferBatch(batch);
            result.setTransferDetailList(list);
            return result;
        }

        @Override
        public TransferBatchDetailResult transferBatchesBatchIdDetail(String batchId, String detailId) throws WxPayException {
            return batches.values().stream().flatMap(List::stream)
                    .filter(detail -> detail.getBatchId().equals(batchId) && detail.getDetailId().equals(detailId))
                    .findFirst().orElseThrow(() -> refused("NOT_FOUND", "记录不存在"));
        }

        /**
         * The SDK queries the gateway by WeChat batch id, and this throws instead.
         */
        @Override
        public QueryTransferBatchesResult transferBatchesBatchId(QueryTransferBatchesRequest request) {
            throw new UnsupportedOperationException("微信支付替身不支持按微信批次单号查询");
        }

        /**
         * The SDK queries a detail by merchant numbers, and this throws instead.
         */
        @Override
        public TransferBatchDetailResult transferBatchesOutBatchNoDetail(String outBatchNo, String outDetailNo) {
            throw new UnsupportedOperationException("微信支付替身不支持按商户单号查询明细");
        }
    }
}
