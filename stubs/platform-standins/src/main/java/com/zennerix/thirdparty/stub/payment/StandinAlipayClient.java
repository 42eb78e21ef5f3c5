/*
 * Stand-in for the Alipay gateway (a billing service that can't be had here): answers in memory the
 * trade refund and fund transfer calls the platform makes, from the trades and the merchant balance
 * the payment service stand-in holds.
 */
package com.zennerix.thirdparty.stub.payment;

import cn.hutool.core.date.DateUtil;
import cn.hutool.core.util.IdUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.api.AlipayApiException;
import com.alipay.api.AlipayRequest;
import com.alipay.api.AlipayResponse;
import com.alipay.api.DefaultAlipayClient;
import com.alipay.api.request.AlipayFundTransUniTransferRequest;
import com.alipay.api.request.AlipayTradeRefundRequest;
import com.alipay.api.response.AlipayFundTransUniTransferResponse;
import com.alipay.api.response.AlipayTradeRefundResponse;

import java.math.BigDecimal;
import java.util.Objects;

class StandinAlipayClient extends DefaultAlipayClient {

    private final StandinPaymentConfigFacadeService payment;

    private final String mchId;

    StandinAlipayClient(StandinPaymentConfigFacadeService payment, String mchId) {
        super("http://localhost/alipay-standin", mchId, "");
        this.payment = payment;
        this.mchId = mchId;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends AlipayResponse> T execute(AlipayRequest<T> request) throws AlipayApiException {
        JSONObject biz = JSON.parseObject(request.getTextParams().get("biz_content"));
        if (request instanceof AlipayTradeRefundRequest) {
            return (T) refund(biz);
        }
        if (request instanceof AlipayFundTransUniTransferRequest) {
            return (T) transfer(biz);
        }
        throw new AlipayApiException("支付宝替身不支持：" + request.getApiMethodName());
    }

    private AlipayTradeRefundResponse refund(JSONObject biz) {
        AlipayTradeRefundResponse response = new AlipayTradeRefundResponse();
        String outTradeNo = biz.getString("out_trade_no");
        BigDecimal amount = biz.getBigDecimal("refund_amount");
        String refused = payment.refund(outTradeNo, amount);
        if (Objects.nonNull(refused)) {
            refuse(response, "交易不存在".equals(refused) ? "ACQ.TRADE_NOT_EXIST" : "ACQ.REFUND_AMT_NOT_EQUAL_TOTAL", refused);
            return response;
        }
        accept(response);
        response.setOutTradeNo(outTradeNo);
        response.setTradeNo(IdUtil.getSnowflakeNextIdStr());
        response.setRefundFee(amount.toPlainString());
        response.setFundChange("Y");
        return response;
    }

    private AlipayFundTransUniTransferResponse transfer(JSONObject biz) {
        AlipayFundTransUniTransferResponse response = new AlipayFundTransUniTransferResponse();
        // Only trans_amount is read: payee and product fields are ignored, and the merchant's
        // configured balance is debited.
        if (!payment.pay(mchId, biz.getBigDecimal("trans_amount"))) {
            refuse(response, "PAYER_BALANCE_NOT_ENOUGH", "付款方余额不足");
            return response;
        }
        accept(response);
        response.setOutBizNo(biz.getString("out_biz_no"));
        response.setOrderId(IdUtil.getSnowflakeNextIdStr());
        response.setStatus("SUCCESS");
        response.setTransDate(DateUtil.now());
        return response;
    }

    private void accept(AlipayResponse response) {
        response.setCode("10000");
        response.setMsg("Success");
    }

    private void refuse(AlipayResponse response, String subCode, String subMsg) {
        response.setCode("40004");
        response.setMsg("Business Failed");
        response.setSubCode(subCode);
        response.setSubMsg(subMsg);
    }
}
