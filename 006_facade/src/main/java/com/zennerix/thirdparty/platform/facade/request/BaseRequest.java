package com.zennerix.thirdparty.platform.facade.request;

import java.io.Serializable;

import lombok.Data;

/**
 * 业务方请求基类
 */
@Data
public class BaseRequest implements Serializable {

    /**
     * 业务方应用名称，通知时用它查找注册的通知地址
     */
    private String applicationName;
}
