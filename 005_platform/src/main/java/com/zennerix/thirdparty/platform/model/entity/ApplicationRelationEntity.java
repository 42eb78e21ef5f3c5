/*
 * Row of application_relation: an application name and the URL its notifications are sent to.
 */
package com.zennerix.thirdparty.platform.model.entity;

import com.baomidou.mybatisplus.annotation.TableName;

import java.io.Serializable;

import lombok.Data;

/**
 * 业务方应用与通知地址
 */
@Data
@TableName("application_relation")
public class ApplicationRelationEntity implements Serializable {

    private Long id;

    private String application;

    private String notifyUrl;
}
