/*
 * Row of electric_log for one electricity top-up: the request, the application, three order
 * numbers, the account, amount, province and status. ElectricLogMapper looks it up by orderNo.
 */
package com.zennerix.thirdparty.platform.model.entity;

import com.baomidou.mybatisplus.annotation.TableName;

import java.io.Serializable;
import java.math.BigDecimal;

import lombok.Data;

/**
 * 充电费记录
 */
@Data
@TableName("electric_log")
public class ElectricLogEntity implements Serializable {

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
    private String thirdPartyOrderNo;

    private String account;

    private BigDecimal amount;

    private String province;

    /**
     * OrderStatusEnum
     */
    private Integer status;

    private String errorMsg;
}
