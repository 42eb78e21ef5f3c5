package com.zennerix.thirdparty.platform.facade.service;

/**
 * 注册通知回调服务
 */
public interface RegisterNotifyService {

    /**
     * 请求地址
     *
     * @return 回调地址
     */
    String notifyUrl();

    /**
     * 应用名称
     *
     * @return 应用名称
     */
    String application();

}
