/*
 * Row of business_notify_log; MyBatis-Plus maps the camelCase fields to the snake_case columns
 * that BusinessNotifyLogMapper filters on.
 */
package com.zennerix.thirdparty.platform.model.entity;

import com.baomidou.mybatisplus.annotation.TableName;

import java.io.Serializable;

import java.util.Date;

import lombok.Data;

/**
 * 业务通知记录
 */
@Data
@TableName("business_notify_log")
public class BusinessNotifyLogEntity implements Serializable {

    private Long id;

    private String requestId;

    /**
     * 通知内容，QueueBO的JSON
     */
    private String request;

    private String type;

    /**
     * NotifyStatusEnum
     */
    private Integer status;

    private Integer failNum;

    /**
     * Compared with CURRENT_TIMESTAMP in queryReadyItemList; the row is picked up once this time
     * has passed and status is 0.
     */
    private Date nextNotifyTime;

    private String remark;

    private Date createTime;

    private Date modifyTime;
}
