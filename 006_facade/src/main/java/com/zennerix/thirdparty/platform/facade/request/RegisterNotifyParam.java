/*
 * Input to registerNotify; application is the lookup key, so registering again replaces notifyUrl.
 */
package com.zennerix.thirdparty.platform.facade.request;

import java.io.Serializable;

import lombok.Data;

/**
 * 业务方注册通知地址
 */
@Data
public class RegisterNotifyParam implements Serializable {

    private String application;

    private String notifyUrl;
}
