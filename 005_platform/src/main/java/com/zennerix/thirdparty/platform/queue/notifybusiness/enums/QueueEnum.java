package com.zennerix.thirdparty.platform.queue.notifybusiness.enums;

/**
 * @Description 消息队列中间件
 */
public enum  QueueEnum {
    /**
     * 默认，使用通知次数记录数据库
     */
    DEFAULT,

    /**
     * 使用RabbitMq
     */
    RABBIT_MQ

}
