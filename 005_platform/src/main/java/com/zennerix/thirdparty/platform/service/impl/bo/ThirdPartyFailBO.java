/*
 * One failed third-party call: request id, replay parameters, business type and error, matching
 * fields of ThirdPartyFailLogEntity.
 */
package com.zennerix.thirdparty.platform.service.impl.bo;

import com.zennerix.thirdparty.platform.enums.PlatformBusinessTypeEnum;

import lombok.Data;

/**
 * 一次第三方调用失败
 */
@Data
public class ThirdPartyFailBO {

    private String requestId;

    /**
     * 重放所需的参数
     */
    private String param;

    private PlatformBusinessTypeEnum typeEnum;

    private String errorMsg;
}
