package com.zennerix.thirdparty.platform.queue;

import com.zennerix.thirdparty.platform.queue.bo.QueueBO;

/**
 * 消息通知队列
 */
public interface QueueService {

    /**
     * 提交通知
     * @param queueBO
     */
    void submitBusinessNotify(QueueBO queueBO);

    /**
     * 更新任务成功
     * @param requestId
     */
    void updateNotifyInfoSuccess(String requestId);

    /**
     * 添加等待任务
     * @param queueBO
     * @param msg
     */
    void addBusinessFailInfo(QueueBO queueBO, String msg);

}
