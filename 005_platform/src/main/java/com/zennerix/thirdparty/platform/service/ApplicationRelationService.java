package com.zennerix.thirdparty.platform.service;

import com.zennerix.thirdparty.platform.facade.request.RegisterNotifyParam;

/**
 * @Description 应用关联服务
 */
public interface ApplicationRelationService {

    /**
     * 注册商户回调地址
     *
     * @param registerNotifyParam 注册回调商户参数
     * @return
     */
    Boolean registerNotify(RegisterNotifyParam registerNotifyParam);

    /**
     * 获取通知事件
     * @param applicationId
     * @return
     */
    String getNotifyUrl(String applicationId);
}
