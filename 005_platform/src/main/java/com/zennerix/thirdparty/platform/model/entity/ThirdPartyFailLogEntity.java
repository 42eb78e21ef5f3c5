/*
 * Maps one row of third_party_fail_log: a failed third-party call with its replay parameters, how
 * many times it has failed and when it is next due for retry.
 */
package com.zennerix.thirdparty.platform.model.entity;

import com.baomidou.mybatisplus.annotation.TableName;

import java.io.Serializable;

import java.util.Date;

import lombok.Data;

/**
 * 第三方调用失败记录
 */
@Data
@TableName("third_party_fail_log")
public class ThirdPartyFailLogEntity implements Serializable {

    private Long id;

    private String requestId;

    /**
     * PlatformBusinessTypeEnum的名称
     */
    private String platform;

    /**
     * 重放所需的参数，PlatformContext的JSON
     */
    private String paramDto;

    /**
     * NotifyStatusEnum
     */
    private Integer status;

    private Integer failNum;

    private Date nextRetryTime;

    private String errorMsg;

    private Date createTime;
}
