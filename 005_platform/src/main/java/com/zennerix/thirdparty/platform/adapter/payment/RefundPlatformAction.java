/*
 * Carries out a refund of an earlier payment through the payment dispatcher, then records the
 * outcome and tells the calling business. exec reads the refund entity from the context and
 * rebuilds the original payment order from the context's extension JSON. It uses that order's
 * platform to get a platform-specific request object from the dispatcher, fills it and runs it.
 * For ALI the reply is final: the refund order is marked succeeded (with a REFUND ledger entry) or
 * failed, and a notice is queued. Other platforms leave the order in the refunding state.
 * mockResult skips the dispatcher and queues a success notice.
 */
package com.zennerix.thirdparty.platform.adapter.payment;

import cn.hutool.core.bean.BeanUtil;

import com.zennerix.newidea.component.JSON;
import com.zennerix.newidea.component.bo.Message;
import com.zennerix.thirdparty.platform.adapter.AbstractThirdPartyPlatformAction;
import com.zennerix.thirdparty.platform.adapter.context.PlatformContext;
import com.zennerix.thirdparty.platform.adapter.payment.enums.PaymentActionEnum;
import com.zennerix.thirdparty.platform.adapter.payment.request.PaymentRequest;
import com.zennerix.thirdparty.platform.constant.CommonConstant;
import com.zennerix.thirdparty.platform.enums.PlatformEnum;
import com.zennerix.thirdparty.platform.facade.notify.RefundNotifyResponse;
import com.zennerix.thirdparty.platform.facade.request.BaseRequest;
import com.zennerix.thirdparty.platform.facade.request.PaymentRefundRequest;
import com.zennerix.thirdparty.platform.facade.response.RefundResponse;
import com.zennerix.thirdparty.platform.model.entity.PaymentOrderV2Entity;
import com.zennerix.thirdparty.platform.model.entity.PaymentRefundV2Entity;
import com.zennerix.thirdparty.platform.model.enums.LegerTypeEnum;
import com.zennerix.thirdparty.platform.model.param.LegerLogParam;
import com.zennerix.thirdparty.platform.queue.QueueService;
import com.zennerix.thirdparty.platform.queue.bo.QueueBO;
import com.zennerix.thirdparty.platform.queue.bo.RequestBodyBO;
import com.zennerix.thirdparty.platform.service.LedgerLogService;
import com.zennerix.thirdparty.platform.service.PaymentService;

import java.util.Objects;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class RefundPlatformAction<T extends PaymentRequest> extends AbstractThirdPartyPlatformAction<PaymentRefundRequest, PaymentRefundV2Entity> {

    private static final Logger log = LoggerFactory.getLogger(RefundPlatformAction.class);
    /**
     * Dispatcher that supplies the request class for a platform and action and runs it; both calls
     * in exec go through it.
     */
    @Resource
    IPaymentActionDispatcher iPaymentActionDispatcher;
    @Resource
    private PaymentService paymentService;
    @Resource
    private QueueService queueService;
    @Resource
    private LedgerLogService ledgerLogService;

    @Override
    public Message exec(PlatformContext<PaymentRefundRequest, PaymentRefundV2Entity> context) {
        PaymentRefundRequest request = context.getRequest();
        PaymentRefundV2Entity refundV2Entity = context.getOrderInfo();
        // The extension string must hold the original payment order as JSON; its payPlatform picks
        // the channel and its order numbers fill the notice.
        PaymentOrderV2Entity paymentOrder = JSON.parseObject(context.getExtStr(), PaymentOrderV2Entity.class);

        // 构建分发用的请求参数
        PaymentRequest paymentRequest = new PaymentRequest();
        paymentRequest.setPlatform(PlatformEnum.get(paymentOrder.getPayPlatform()));
        paymentRequest.setAction(PaymentActionEnum.REFUND);

        // 根据平台和执行动作获取请求体
        T methodParamClass = (T) iPaymentActionDispatcher.getMethodParamClass(paymentRequest);
        methodParamClass.setPlatform(PlatformEnum.get(paymentOrder.getPayPlatform()));
        methodParamClass.setAction(PaymentActionEnum.REFUND);
        methodParamClass.setRequestOrderNo(refundV2Entity.getRefundOrderNo());
        methodParamClass.setAccountId(refundV2Entity.getAccountId());
        // Runs after the setters above, so any property of the refund request with a matching name
        // replaces the value just set.
        BeanUtil.copyProperties(request, methodParamClass);

        // 根据支付方式获取支付渠道
        Message exec = iPaymentActionDispatcher.exec(methodParamClass);
        // Logged before the success check, so a failed dispatch logs whatever result DTO the
        // message holds, possibly none.
        log.info("退款动作结束:{}", JSON.toJSONString(exec.getParam(CommonConstant.RESULT_DTO)));

        if (exec.isSuccess()) {
            // Only ALI is treated as answering the refund synchronously. For any other platform a
            // successful dispatch only marks the refund as in progress.
            if (Objects.equals(paymentRequest.getPlatform(), PlatformEnum.ALI)) {
                // For ALI the dispatcher is expected to put a RefundResponse under RESULT_DTO.
                RefundResponse refundResponse = (RefundResponse) exec.getParam(CommonConstant.RESULT_DTO);

                RefundNotifyResponse refundNotifyResponse = new RefundNotifyResponse();
                refundNotifyResponse.setRequestId(context.getRequestId());
                // A successful dispatch can still carry a refused refund. The flag here, not
                // exec.isSuccess(), decides between the success and fail records.
                if (refundResponse.getSuccess()) {
                    paymentService.updateRefundOrderSuccess(refundV2Entity.getRefundOrderNo(), refundResponse.getThirdPartyOrderNo());

                    refundNotifyResponse.setSuccess(true);
                    refundNotifyResponse.setPaymentOrderNo(paymentOrder.getOrderNo());
                    refundNotifyResponse.setOutOrderNo(paymentOrder.getOutOrderNo());
                    refundNotifyResponse.setThirdPartyOrderNo(refundResponse.getThirdPartyOrderNo());

                    // The ledger amount comes from the incoming request's refundAmount, not from
                    // the stored refund entity.
                    ledgerLogService.insertLedgerLog(LegerLogParam.builder()
                            .legerTypeEnum(LegerTypeEnum.REFUND)
                            .payPlatform(refundV2Entity.getPayPlatform())
                            .accountId(refundV2Entity.getAccountId())
                            .amount(request.getRefundAmount())
                            .build());
                } else {
                    // The platform's own error message is saved on the refund order and repeated
                    // in the notice.
                    paymentService.updateRefundOrderFail(refundV2Entity.getRefundOrderNo(), refundResponse.getErrorMsg());

                    refundNotifyResponse.setSuccess(false);
                    refundNotifyResponse.setErrorMsg(refundResponse.getErrorMsg());
                }

                // 数据提交
                businessSubmit(context, refundNotifyResponse);
            } else {
                // No notice is queued in this branch.
                paymentService.updateRefundOrderRefundIng(refundV2Entity.getRefundOrderNo());
            }

        } else {
            // The dispatch itself failed, so the dispatcher's last message becomes the failure
            // reason and no notice is sent.
            paymentService.updateRefundOrderFail(refundV2Entity.getRefundOrderNo(), exec.getLastMessage());
        }
        // The dispatcher's message is returned as is. For example, an ALI call that succeeds but
        // refuses the refund still returns a successful message, while the refund order is marked
        // failed.
        return exec;
    }

    /**
     * Queues the refund notice for the application that sent the request, keyed by the context's
     * request id.
     */
    private void businessSubmit(PlatformContext<PaymentRefundRequest, PaymentRefundV2Entity> context,
                                RefundNotifyResponse refundNotifyResponse) {
        QueueBO queueBO = new QueueBO();
        queueBO.setApplicationName(context.getRequest().getApplicationName());
        queueBO.setRequestId(context.getRequestId());
        queueBO.setRequestBodyBO(RequestBodyBO.builder()
                .type(context.getNotifyType().name())
                .result(JSON.toJSONString(refundNotifyResponse))
                .build());
        queueService.submitBusinessNotify(queueBO);
    }

    @Override
    public Class<? extends BaseRequest> support() {
        // Lets the caller route PaymentRefundRequest to this action.
        return PaymentRefundRequest.class;
    }

    @Override
    protected Message mockResult(PlatformContext<PaymentRefundRequest, PaymentRefundV2Entity> context) {
        // Builds a successful refund result from the stored refund entity without calling any
        // platform or changing order state.
        PaymentRefundV2Entity orderInfo = context.getOrderInfo();
        RefundResponse refundResponse = new RefundResponse();
        refundResponse.setRequestId(context.getRequestId());
        refundResponse.setSuccess(true);
        refundResponse.setOutOrderNo(orderInfo.getOutOrderNo());
        refundResponse.setPaymentOrderNo(orderInfo.getPaymentOrderNo());
        refundResponse.setRefundOrderNo(orderInfo.getRefundOrderNo());

        RefundNotifyResponse notifyResponse = new RefundNotifyResponse();
        notifyResponse.setSuccess(true);
        notifyResponse.setPaymentOrderNo(orderInfo.getPaymentOrderNo());
        notifyResponse.setOutOrderNo(orderInfo.getOutOrderNo());
        notifyResponse.setRequestId(context.getRequestId());
        // The success notice goes through the base class's queue helper rather than
        // businessSubmit.
        super.submitQueueNotify(context, JSON.toJSONString(notifyResponse));
        return Message.build().addParam(CommonConstant.RESULT_DTO, refundResponse);
    }


}
