/*
 * Holds notification requests in a Redis list while every worker is busy: QueueServiceImpl pushes
 * them here, and NotifyQueueExecutor's scheduled drain pops them.
 */
package com.zennerix.thirdparty.platform.queue;

import com.zennerix.newidea.component.redis.RedisListAdapter;
import com.zennerix.thirdparty.platform.cache.QueueRedisKey;
import com.zennerix.thirdparty.platform.queue.bo.QueueBO;

import lombok.AllArgsConstructor;
import org.springframework.stereotype.Component;

@Component
@AllArgsConstructor
public class NotifyQueueCacheHolder {

    private final RedisListAdapter redisListAdapter;

    /**
     * 添加到缓存队列
     * @param queueBO
     */
    public void addToQueue(QueueBO queueBO) {
        this.redisListAdapter.leftPush(QueueRedisKey.BUSINESS_QUEUE_INFO.copy(), queueBO);
    }

    /**
     * 弹出缓存队列
     * @return
     */
    public QueueBO pop(){
        // Pops from the end opposite the push, on the same key, so the oldest waiting request
        // comes out first; a null return ends the drain loop.
        return this.redisListAdapter.rightPop(QueueRedisKey.BUSINESS_QUEUE_INFO.copy(), QueueBO.class);
    }




}
