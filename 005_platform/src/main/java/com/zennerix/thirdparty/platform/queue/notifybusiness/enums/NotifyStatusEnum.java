/*
 * Queue-state codes for notification and retry records; each constant carries the integer written
 * into a record's status, from 0 to 3.
 */
package com.zennerix.thirdparty.platform.queue.notifybusiness.enums;

/**
 * @Description 队列状态
 */
public enum NotifyStatusEnum {
    /**
     * 等待重试
     */
    WAIT_ING(0),
    /**
     * 加入队列，等待重试
     */
    QUEUE_ING(1),
    /**
     * 回调成功
     */
    SUCCESS(2),
    /**
     * 重试次数用完，记录为失败
     */
    FAIL(3);

    private int status;

    NotifyStatusEnum(int status){
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
