/*
 * Base for retry strategies keyed by business type. A caller first asks supports with a failure
 * record's platform string, then calls retry, which passes the record straight to the subclass's
 * exec and returns its Message unchanged.
 */
package com.zennerix.thirdparty.platform.thirdpartyretry.strategy;

import com.zennerix.newidea.component.bo.Message;
import com.zennerix.thirdparty.platform.enums.PlatformBusinessTypeEnum;
import com.zennerix.thirdparty.platform.model.entity.ThirdPartyFailLogEntity;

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

    /**
     * 是否处理该类型（失败记录的platform）
     */
    public boolean supports(String platform) {
        // Exact, case-sensitive match against the constant's name, so a null platform gives false.
        return typeEnum().name().equals(platform);
    }

    /**
     * 重放一条失败记录
     */
    public Message retry(ThirdPartyFailLogEntity thirdPartyFailLogEntity) {
        return exec(thirdPartyFailLogEntity);
    }

}
