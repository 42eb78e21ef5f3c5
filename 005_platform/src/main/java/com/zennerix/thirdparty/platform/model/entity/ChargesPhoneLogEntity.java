/*
 * Row of charges_phone_log tying a request and an application to the platform, caller and
 * third-party order numbers of one phone top-up; ChargesPhoneLogMapper finds it by orderNo.
 */
package com.zennerix.thirdparty.platform.model.entity;

import com.baomidou.mybatisplus.annotation.TableName;

import java.io.Serializable;
import java.math.BigDecimal;

import lombok.Data;

/**
 * 充话费记录
 */
@Data
@TableName("charges_phone_log")
public class ChargesPhoneLogEntity implements Serializable {

    private Long id;

    private String requestId;

    private String applicationName;

    /**
     * 平台订单号
     */
    private String orderNo;

    /**
     * 业务方订单号
     */
    private String outOrderNo;

    /**
     * 第三方订单号
     */
    private String thirdPartyTrackNo;

    private String phoneNo;

    /**
     * Top-up amount; this record names the field money, where the electricity record uses amount.
     */
    private BigDecimal money;

    /**
     * OrderStatusEnum
     */
    private Integer status;

    private String errorMsg;
}
