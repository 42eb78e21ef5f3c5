/*
 * Constant-only holder of key generators for business queue info and third-party failure entries;
 * it cannot be instantiated.
 */
package com.zennerix.thirdparty.platform.cache;

import com.zennerix.newidea.component.redis.KeyGenerator;

/**
 * 队列缓存键
 */
public final class QueueRedisKey {

    public static final KeyGenerator BUSINESS_QUEUE_INFO = KeyGenerator.build("thirdparty:queue:business");

    public static final KeyGenerator THIRD_PARTY_FAIL = KeyGenerator.build("thirdparty:queue:fail");

    private QueueRedisKey() {
    }
}
