/*
 * Stand-in for the shared component library (outside code, not available here): replaces
 * com.zennerix.newidea.component with only the members this project calls.
 */
package com.zennerix.newidea.component.redis;

import com.zennerix.newidea.component.JSON;

import lombok.AllArgsConstructor;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.stereotype.Component;

/**
 * A Redis list whose values are JSON.
 */
@Component
@AllArgsConstructor
public class RedisListAdapter {

    private final StringRedisTemplate redisTemplate;

    public Long leftPush(KeyGenerator key, Object value) {
        return redisTemplate.opsForList().leftPush(key.gen(), JSON.toJSONString(value));
    }

    public <T> T rightPop(KeyGenerator key, Class<T> type) {
        return JSON.parseObject(redisTemplate.opsForList().rightPop(key.gen()), type);
    }
}
