/*
 * Request to pay amount onto an electricity account through the named channel, with region and
 * certificate details; applicationName comes from BaseRequest.
 */
package com.zennerix.thirdparty.platform.facade.request;

import java.math.BigDecimal;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 充电费请求
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class ElectricRequest extends BaseRequest {

    /**
     * 充值渠道，PlatformEnum的名称
     */
    private String channel;

    /**
     * 业务方订单号
     */
    private String orderNo;

    /**
     * 电费户号
     */
    private String account;

    private BigDecimal amount;

    private String province;

    private String city;

    private String certType;

    private String certNo;
}
