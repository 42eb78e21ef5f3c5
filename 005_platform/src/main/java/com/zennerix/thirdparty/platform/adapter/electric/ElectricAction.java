/*
 * Contract for electricity top-up adapters: support names the platform an implementation serves,
 * and exec performs the top-up from a context and reports the outcome as a Message.
 */
package com.zennerix.thirdparty.platform.adapter.electric;

import com.zennerix.newidea.component.bo.Message;
import com.zennerix.thirdparty.platform.adapter.context.PlatformContext;
import com.zennerix.thirdparty.platform.enums.PlatformEnum;
import com.zennerix.thirdparty.platform.facade.request.BaseRequest;

/**
 * 电费充值接口
 */
public interface ElectricAction<T extends BaseRequest, O> {

    PlatformEnum support();

    Message exec(PlatformContext<T, O> context);
}
