/*
 * Built by the callback service and turned into one ledger row by LedgerLogServiceImpl, which
 * reads legerTypeEnum.name(), so the type must be set.
 */
package com.zennerix.thirdparty.platform.model.param;

import com.zennerix.thirdparty.platform.model.enums.LegerTypeEnum;

import java.math.BigDecimal;

import lombok.Builder;
import lombok.Data;

/**
 * 写入账务本的参数
 */
@Data
@Builder
public class LegerLogParam {

    private LegerTypeEnum legerTypeEnum;

    private String payPlatform;

    private String accountId;

    private BigDecimal amount;
}
