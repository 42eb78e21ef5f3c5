/*
 * Request to top up phoneNo with money through the named channel; applicationName comes from
 * BaseRequest.
 */
package com.zennerix.thirdparty.platform.facade.request;

import java.math.BigDecimal;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 充话费请求
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class ChargePhoneRequest extends BaseRequest {

    /**
     * 充值渠道，PlatformEnum的名称
     */
    private String channel;

    /**
     * 业务方订单号
     */
    private String orderNo;

    private String phoneNo;

    private BigDecimal money;
}
