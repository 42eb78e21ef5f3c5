package com.zennerix.thirdparty.platform.queue.notifybusiness;

import com.zennerix.thirdparty.platform.queue.bo.QueueBO;

/**
 *
 * @Description 业务平台服务回调
 */
public interface INotifyBusinessAction {

    /**
     * 回调处理平台
     * @return
     */
    String type();

    /**
     * 通知业务平台
     * @param queueBO
     */
    void notifyBusiness(QueueBO queueBO);

}
