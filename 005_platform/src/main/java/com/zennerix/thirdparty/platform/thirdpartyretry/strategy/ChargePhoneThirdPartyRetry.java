/*
 * Replays a failed phone-charge call. The failure record's paramDto JSON is parsed back into a
 * PlatformContext carrying a ChargePhoneRequest and a ChargesPhoneLogEntity. The context is
 * switched to synchronous and handed to ThirdPartyPlatformManage.execCore, whose Message is the
 * retry result. The base class's supports check picks this strategy for records whose platform
 * equals CHARGE_PHONE.
 */
package com.zennerix.thirdparty.platform.thirdpartyretry.strategy;

import com.zennerix.newidea.component.JSON;
import com.zennerix.newidea.component.bo.Message;
import com.zennerix.thirdparty.platform.adapter.ThirdPartyPlatformManage;
import com.zennerix.thirdparty.platform.adapter.context.PlatformContext;
import com.zennerix.thirdparty.platform.enums.PlatformBusinessTypeEnum;
import com.zennerix.thirdparty.platform.facade.request.ChargePhoneRequest;
import com.zennerix.thirdparty.platform.model.entity.ChargesPhoneLogEntity;
import com.zennerix.thirdparty.platform.model.entity.ThirdPartyFailLogEntity;
import com.fasterxml.jackson.core.type.TypeReference;

import javax.annotation.Resource;

import org.springframework.stereotype.Component;

@Component
public class ChargePhoneThirdPartyRetry extends AbstractThirdPartyRetry {

    @Resource
    private ThirdPartyPlatformManage thirdPartyPlatformManage;

    @Override
    protected PlatformBusinessTypeEnum typeEnum() {
        return PlatformBusinessTypeEnum.CHARGE_PHONE;
    }

    @Override
    protected Message exec(ThirdPartyFailLogEntity thirdPartyFailLogEntity) {
        String paramDto = thirdPartyFailLogEntity.getParamDto();
        // The anonymous TypeReference keeps both generic arguments, so the parser can build the
        // nested request and log entity as their declared types.
        PlatformContext<ChargePhoneRequest, ChargesPhoneLogEntity> context =
                JSON.parseObject(paramDto, new TypeReference<PlatformContext<ChargePhoneRequest, ChargesPhoneLogEntity>>() {
                });

        // Runs the charge again through execCore synchronously, so the returned Message is the
        // result of this retry rather than the immediate answer of an asynchronous call.
        context.setSync(Boolean.TRUE);
        return thirdPartyPlatformManage.execCore(context);
    }
}
