/*
 * Contract for a phone top-up channel: support gives the key the dispatcher maps it under, and
 * exec performs the top-up for a context.
 */
package com.zennerix.thirdparty.platform.adapter.chargephone;

import com.zennerix.newidea.component.bo.Message;
import com.zennerix.thirdparty.platform.adapter.context.PlatformContext;
import com.zennerix.thirdparty.platform.enums.PlatformEnum;
import com.zennerix.thirdparty.platform.facade.request.BaseRequest;

public interface ChargePhoneAction<T extends BaseRequest, O> {

    PlatformEnum support();

    /**
     * 充值
     */
    Message exec(PlatformContext<T, O> context);

}
