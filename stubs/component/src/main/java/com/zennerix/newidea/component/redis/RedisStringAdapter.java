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
 * Redis string values: JSON for get/set, plain numbers for increment.
 */
@Component
@AllArgsConstructor
public class RedisStringAdapter {

    private final StringRedisTemplate redisTemplate;

    public Long increment(KeyGenerator key, long delta) {
        return redisTemplate.opsForValue().increment(key.gen(), delta);
    }

    public Double increment(KeyGenerator key, double delta) {
        return redisTemplate.opsForValue().increment(key.gen(), delta);
    }

    public <T> T get(KeyGenerator key, Class<T> type) {
        return JSON.parseObject(redisTemplate.opsForValue().get(key.gen()), type);
    }

    public void set(KeyGenerator key, Object value) {
        redisTemplate.opsForValue().set(key.gen(), JSON.toJSONString(value));
    }
}
