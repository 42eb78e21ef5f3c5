/*
 * Carries out a withdrawal (a TRANSFERS action) through the payment dispatcher and turns the
 * result into order updates, a ledger entry and a notice to the calling business. exec takes the
 * platform from the withdraw request, gets and fills the platform's request object, and runs it.
 * ALI and WX replies are handled in full. A batch reply only marks the order as being handled.
 * Otherwise the order is marked succeeded (plus a WITHDRAW ledger entry) or failed, and a delayed
 * notice is queued. A failed dispatch marks the order failed and also notifies. mockResult returns
 * a success without calling a platform.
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
import com.zennerix.thirdparty.platform.facade.notify.WithdrawNotifyResponse;
import com.zennerix.thirdparty.platform.facade.request.BaseRequest;
import com.zennerix.thirdparty.platform.facade.request.WithdrawRequest;
import com.zennerix.thirdparty.platform.facade.response.WithdrawResponse;
import com.zennerix.thirdparty.platform.model.entity.PaymentWithdrawFlowV2Entity;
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
public class WithdrawPlatformAction<T extends PaymentRequest> extends AbstractThirdPartyPlatformAction<WithdrawRequest, PaymentWithdrawFlowV2Entity> {

    private static final Logger log = LoggerFactory.getLogger(WithdrawPlatformAction.class);
    @Resource
    IPaymentActionDispatcher iPaymentActionDispatcher;

    @Resource
    private PaymentService paymentService;
    @Resource
    private QueueService queueService;
    @Resource
    private LedgerLogService ledgerLogService;

    @Override
    public Message exec(PlatformContext<WithdrawRequest, PaymentWithdrawFlowV2Entity> context) {
        PaymentWithdrawFlowV2Entity orderInfo = context.getOrderInfo();

        // 构建分发用的请求参数
        PaymentRequest paymentRequest = new PaymentRequest();
        // The platform comes from the incoming request's payPlatform, not from the stored withdraw
        // entity.
        paymentRequest.setPlatform(PlatformEnum.get(context.getRequest().getPayPlatform()));
        paymentRequest.setAction(PaymentActionEnum.TRANSFERS);
        paymentRequest.setRequestOrderNo(orderInfo.getWithdrawOrderNo());

        // 根据平台和执行动作获取请求体
        T methodParamClass = (T) iPaymentActionDispatcher.getMethodParamClass(paymentRequest);
        methodParamClass.setPlatform(PlatformEnum.get(context.getRequest().getPayPlatform()));
        methodParamClass.setAction(PaymentActionEnum.TRANSFERS);
        methodParamClass.setRequestOrderNo(orderInfo.getWithdrawOrderNo());
        // Copied after the setters, so same-named properties of the withdraw request replace the
        // values set above.
        BeanUtil.copyProperties(context.getRequest(), methodParamClass);

        // 根据支付方式获取支付渠道
        Message exec = iPaymentActionDispatcher.exec(methodParamClass);

        // The notice is partly filled before the outcome is known, so the success and failure
        // paths below share the request id and both order numbers.
        WithdrawNotifyResponse response = new WithdrawNotifyResponse();
        response.setRequestId(context.getRequestId());
        response.setOrderNo(orderInfo.getWithdrawOrderNo());
        response.setOutOrderNo(context.getRequest().getOrderNo());
        log.info("提现动作结束:{}:{}", context, JSON.toJSONString(exec.getParam(CommonConstant.RESULT_DTO)));
        if (exec.isSuccess()) {
            // Only ALI and WX results are acted on. For any other platform a successful dispatch
            // updates nothing and queues no notice.
            if (Objects.equals(paymentRequest.getPlatform(), PlatformEnum.ALI) ||
                    Objects.equals(paymentRequest.getPlatform(), PlatformEnum.WX)) {
                // For these platforms the dispatcher is expected to place a WithdrawResponse under
                // RESULT_DTO.
                WithdrawResponse withdrawResponse = (WithdrawResponse) exec.getParam(CommonConstant.RESULT_DTO);
                // 批量接口直接更新订单为提现进行中状态
                if (Objects.equals(withdrawResponse.getBatch(), Boolean.TRUE)) {
                    // Batch transfers are not final yet. The order is set to the handling state
                    // with the third-party number, and the method returns early without a ledger
                    // entry or notice.
                    paymentService.updateWithdrawOrderHandlerIng(orderInfo.getWithdrawOrderNo(), withdrawResponse.getThirdPartyOrderNo());
                    return exec;
                }
                // The reply's own success flag decides the outcome, since a successful dispatch
                // can still report a refused transfer.
                if (withdrawResponse.getSuccess()) {
                    paymentService.updateWithdrawOrderSuccess(orderInfo.getWithdrawOrderNo());

                    response.setSuccess(true);

                    // The ledger amount is the stored order amount, not a value from the request.
                    ledgerLogService.insertLedgerLog(LegerLogParam.builder()
                            .legerTypeEnum(LegerTypeEnum.WITHDRAW)
                            .payPlatform(orderInfo.getPayPlatform())
                            .accountId(orderInfo.getAccountId())
                            .amount(orderInfo.getAmount())
                            .build());
                } else {
                    paymentService.updateWithdrawOrderFail(orderInfo.getWithdrawOrderNo(), withdrawResponse.getErrorMsg());

                    response.setSuccess(false);
                    response.setErrorMsg(withdrawResponse.getErrorMsg());
                    // The error type is sent by enum name, so the response must carry an error
                    // type whenever success is false.
                    response.setErrorTypeEnum(withdrawResponse.getWithdrawErrorTypeEnum().name());
                }

                // 异步通知业务方
                businessSubmit(context, response);
            }

        } else {
            // 更新提现异常
            paymentService.updateWithdrawOrderFail(orderInfo.getWithdrawOrderNo(), exec.getLastMessage());

            // The dispatch failure reuses the prefilled notice with the dispatcher's last message
            // as the error.
            response.setSuccess(false);
            response.setErrorMsg(exec.getLastMessage());

            // 异步通知业务方
            businessSubmit(context, response);
        }
        // The dispatcher's message is returned unchanged in every branch, so a successful dispatch
        // reporting a failed transfer still returns success.
        return exec;
    }

    private void businessSubmit(PlatformContext<WithdrawRequest, PaymentWithdrawFlowV2Entity> context,
                                WithdrawNotifyResponse response) {
        PaymentWithdrawFlowV2Entity orderInfo = context.getOrderInfo();

        QueueBO queueBO = new QueueBO();
        // Notices are queued with a delay of 3, in the queue service's units.
        queueBO.setDelayTime(3);
        queueBO.setApplicationName(context.getRequest().getApplicationName());
        // Unlike the refund flow, the notice is keyed by the request id stored on the withdraw
        // entity, not the context's.
        queueBO.setRequestId(orderInfo.getRequestId());
        queueBO.setRequestBodyBO(RequestBodyBO.builder()
                .type(context.getNotifyType().name())
                .result(JSON.toJSONString(response))
                .build());
        queueService.submitBusinessNotify(queueBO);
    }

    @Override
    public Class<? extends BaseRequest> support() {
        // Lets the caller route WithdrawRequest to this action.
        return WithdrawRequest.class;
    }

    @Override
    protected Message mockResult(PlatformContext<WithdrawRequest, PaymentWithdrawFlowV2Entity> context) {
        // Builds a successful withdraw result from the stored entity without dispatching or
        // updating the order.
        PaymentWithdrawFlowV2Entity orderInfo = context.getOrderInfo();
        WithdrawResponse response = new WithdrawResponse();
        response.setRequestId(context.getRequestId());
        response.setSuccess(true);
        // The entity's outTrackNo is used as the outside order number in both the response and the
        // notice.
        response.setOutOrderNo(orderInfo.getOutTrackNo());
        response.setWithdrawOrderNo(orderInfo.getWithdrawOrderNo());

        WithdrawNotifyResponse notifyResponse = new WithdrawNotifyResponse();
        notifyResponse.setSuccess(true);
        notifyResponse.setOrderNo(orderInfo.getWithdrawOrderNo());
        notifyResponse.setOutOrderNo(orderInfo.getOutTrackNo());
        notifyResponse.setRequestId(context.getRequestId());
        // Queued through the base class helper, so the delay and request id set in businessSubmit
        // do not apply here.
        super.submitQueueNotify(context, JSON.toJSONString(notifyResponse));
        return Message.build().addParam(CommonConstant.RESULT_DTO, response);
    }


}
