package com.zennerix.thirdparty.platform.thirdpartyretry.strategy;

import com.zennerix.newidea.component.bo.Message;
import com.zennerix.thirdparty.platform.enums.PlatformBusinessTypeEnum;
import com.zennerix.thirdparty.platform.model.entity.ThirdPartyFailLogEntity;

/**
 * Each subclass handles the one business type named by typeEnum, and exec replays the failed call
 * from its stored log entry.
 */
public abstract class AbstractThirdPartyRetry {

    /**
     * 当前处理器支持的类型
     * @return
     */
    protected abstract PlatformBusinessTypeEnum typeEnum();

    /**
     * 执行具体重试操作
     * @param thirdPartyFailLogEntity
     * @return
     */
    protected abstract Message exec(ThirdPartyFailLogEntity thirdPartyFailLogEntity);

}
