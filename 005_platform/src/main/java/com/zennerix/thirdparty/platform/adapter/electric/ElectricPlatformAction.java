/*
 * Routes an electricity top-up to the first injected ElectricAction whose support() enum name
 * equals the request channel, for example GONG_MAO_ELECTRIC. The failure message names a channel
 * that has no action. In mock mode it returns a filled success response and queues the same JSON
 * as a delayed business notification. Unlike the phone action, it writes no fail log rows for
 * retry.
 */
package com.zennerix.thirdparty.platform.adapter.electric;

import com.zennerix.newidea.component.JSON;
import com.zennerix.newidea.component.bo.Message;
import com.zennerix.thirdparty.platform.adapter.AbstractThirdPartyPlatformAction;
import com.zennerix.thirdparty.platform.adapter.context.PlatformContext;
import com.zennerix.thirdparty.platform.constant.CommonConstant;
import com.zennerix.thirdparty.platform.facade.request.BaseRequest;
import com.zennerix.thirdparty.platform.facade.request.ElectricRequest;
import com.zennerix.thirdparty.platform.facade.response.ElectricTopUpResponse;
import com.zennerix.thirdparty.platform.model.entity.ElectricLogEntity;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Component;

/**
 * 充电费：交给support()为请求渠道的充值动作，结果由渠道回调
 */
@Component
public class ElectricPlatformAction extends AbstractThirdPartyPlatformAction<ElectricRequest, ElectricLogEntity> {

    @Resource
    private List<ElectricAction<ElectricRequest, ElectricLogEntity>> electricActions;

    @Override
    public Class<? extends BaseRequest> support() {
        return ElectricRequest.class;
    }

    @Override
    public Message exec(PlatformContext<ElectricRequest, ElectricLogEntity> context) {
        String channel = context.getRequest().getChannel();
        // The list is scanned on every call and the match is exact and case-sensitive, so if two
        // actions share a name, list order decides. A null channel matches nothing and falls
        // through to the failure.
        return electricActions.stream().filter(action -> action.support().name().equals(channel)).findFirst()
                .map(action -> action.exec(context))
                .orElseGet(() -> Message.build(false).setMessage("不存在[" + channel + "]对应的充值渠道"));
    }

    @Override
    protected Message mockResult(PlatformContext<ElectricRequest, ElectricLogEntity> context) {
        // Mirrors the phone mock: account and amount come from the request, our order number from
        // the row, and outOrderNo from the request.
        ElectricTopUpResponse response = new ElectricTopUpResponse();
        response.setRequestId(context.getRequestId());
        response.setSuccess(true);
        response.setAccount(context.getRequest().getAccount());
        response.setAmount(context.getRequest().getAmount());
        response.setOrderNo(context.getOrderInfo().getOrderNo());
        response.setOutOrderNo(context.getRequest().getOrderNo());
        super.submitQueueNotify(context, JSON.toJSONString(response));
        return Message.build().addParam(CommonConstant.RESULT_DTO, response);
    }
}
