/*
 * Wraps a Redis list under the THIRD_PARTY_FAIL queue key as a first-in-first-out queue of
 * third-party failure records. addToQueue pushes on the left and pop removes from the right, so
 * the record pushed earliest is the first one popped.
 */
package com.zennerix.thirdparty.platform.thirdpartyretry;

import com.zennerix.newidea.component.redis.RedisListAdapter;
import com.zennerix.thirdparty.platform.cache.QueueRedisKey;
import com.zennerix.thirdparty.platform.model.entity.ThirdPartyFailLogEntity;
import lombok.AllArgsConstructor;

import org.springframework.stereotype.Component;

@Component
@AllArgsConstructor
public class ThirdPartyFailCacheHolder {

    private final RedisListAdapter redisListAdapter;

    public void addToQueue(ThirdPartyFailLogEntity thirdPartyFailLogEntity) {
        redisListAdapter
                .leftPush(
                        QueueRedisKey.THIRD_PARTY_FAIL.copy(), thirdPartyFailLogEntity
                );
    }

    /**
     * Hands back what the adapter's rightPop yields for the key, deserialized as a
     * ThirdPartyFailLogEntity.
     */
    public ThirdPartyFailLogEntity pop() {
        return
                redisListAdapter
                        .rightPop(QueueRedisKey.THIRD_PARTY_FAIL.copy(), ThirdPartyFailLogEntity.class);
    }

}
