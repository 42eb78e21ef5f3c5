/*
 * Sends a phone top-up to the channel's charge action through the dispatcher. When an asynchronous
 * call comes back with THIRD_PARTY_500, it hands the whole serialized context to
 * ThirdPartyFailService so the call can be replayed later. In mock mode no channel is called: a
 * success response is built from the request and the order row, queued as a delayed business
 * notification, and also returned at once.
 */
package com.zennerix.thirdparty.platform.adapter.chargephone;

import com.zennerix.newidea.component.JSON;
import com.zennerix.newidea.component.bo.Message;
import com.zennerix.thirdparty.platform.adapter.AbstractThirdPartyPlatformAction;
import com.zennerix.thirdparty.platform.adapter.context.PlatformContext;
import com.zennerix.thirdparty.platform.constant.CommonConstant;
import com.zennerix.thirdparty.platform.enums.PlatformBusinessTypeEnum;
import com.zennerix.thirdparty.platform.facade.request.BaseRequest;
import com.zennerix.thirdparty.platform.facade.request.ChargePhoneRequest;
import com.zennerix.thirdparty.platform.facade.response.ChargePhoneTopUpResponse;
import com.zennerix.thirdparty.platform.model.entity.ChargesPhoneLogEntity;
import com.zennerix.thirdparty.platform.service.ThirdPartyFailService;
import com.zennerix.thirdparty.platform.service.impl.bo.ThirdPartyFailBO;

import java.util.Objects;

import javax.annotation.Resource;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

/**
 * 充话费：按渠道交给充值动作，结果由渠道回调。调用方以异步方式执行，异步调用的第三方失败记入重试。
 */
@Component
public class ChargePhonePlatformAction extends AbstractThirdPartyPlatformAction<ChargePhoneRequest, ChargesPhoneLogEntity> {

    @Resource
    private IChargePhoneActionDispatcher<ChargePhoneRequest, ChargesPhoneLogEntity> iChargePhoneActionDispatcher;

    /**
     * Injected lazily: a proxy stands in and the service is looked up on first use.
     */
    @Lazy
    @Resource
    private ThirdPartyFailService thirdPartyFailService;

    @Override
    public Class<? extends BaseRequest> support() {
        return ChargePhoneRequest.class;
    }

    @Override
    public Message exec(PlatformContext<ChargePhoneRequest, ChargesPhoneLogEntity> context) {
        // A null reply means the dispatcher found no action for the request's channel; the failure
        // returned names that channel.
        Message message = iChargePhoneActionDispatcher.exec(context);
        if (Objects.isNull(message)) {
            return Message.build(false).setMessage("不存在[" + context.getRequest().getChannel() + "]对应的充值渠道");
        }
        // 重试时同步执行，结果由重试记录
        if (!context.getSync() && Objects.equals(message.getBizCode(), CommonConstant.THIRD_PARTY_500)) {
            ThirdPartyFailBO failBO = new ThirdPartyFailBO();
            failBO.setRequestId(context.getRequestId());
            // The whole context is stored as JSON so a replay can rebuild it; the request ID ties
            // the fail row to this call.
            failBO.setParam(JSON.toJSONString(context));
            failBO.setTypeEnum(PlatformBusinessTypeEnum.CHARGE_PHONE);
            // The last message is kept as the error, for example one containing PRODUCT_NOT_FOUND
            // when gongMao has no product for the amount.
            failBO.setErrorMsg(message.getLastMessage());
            thirdPartyFailService.submitThirdPartyFailLog(failBO);
        }
        return message;
    }

    @Override
    protected Message mockResult(PlatformContext<ChargePhoneRequest, ChargesPhoneLogEntity> context) {
        // Our order number comes from the order row, and outOrderNo is the caller's number from
        // the request; phone and money are echoed back.
        ChargePhoneTopUpResponse response = new ChargePhoneTopUpResponse();
        response.setRequestId(context.getRequestId());
        response.setSuccess(true);
        response.setPhoneNo(context.getRequest().getPhoneNo());
        response.setMoney(context.getRequest().getMoney());
        response.setOrderNo(context.getOrderInfo().getOrderNo());
        response.setOutOrderNo(context.getRequest().getOrderNo());
        // The same response goes to the notify queue as JSON and back to the caller as an object
        // under RESULT_DTO.
        super.submitQueueNotify(context, JSON.toJSONString(response));
        return Message.build().addParam(CommonConstant.RESULT_DTO, response);
    }
}
