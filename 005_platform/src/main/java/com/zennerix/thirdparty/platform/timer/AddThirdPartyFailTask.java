/*
 * Scheduled job, every five seconds by its cron, that moves ready third-party failure log rows
 * into the Redis retry queue held by ThirdPartyFailCacheHolder. It reads rows in pages of up to
 * 100, first passing id 0 and then the last id of each full page. Each row is marked queued before
 * its push. If a push fails, the row is set back to waiting and the exception is rethrown, which
 * ends the run.
 */
package com.zennerix.thirdparty.platform.timer;

import com.zennerix.newidea.component.schedule.AbstractCronXxlJob;
import com.zennerix.thirdparty.platform.mapper.ThirdPartyFailLogMapper;
import com.zennerix.thirdparty.platform.model.entity.ThirdPartyFailLogEntity;
import com.zennerix.thirdparty.platform.queue.notifybusiness.enums.NotifyStatusEnum;
import com.zennerix.thirdparty.platform.service.ThirdPartyFailService;
import com.zennerix.thirdparty.platform.thirdpartyretry.ThirdPartyFailCacheHolder;

import java.util.List;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 *  第三方调用失败记录加入重试队列
 *
 */
@Component
public class AddThirdPartyFailTask extends AbstractCronXxlJob {
    private final static Logger log = LoggerFactory.getLogger(AddThirdPartyFailTask.class);

    @Resource
    private ThirdPartyFailLogMapper thirdPartyFailLogMapper;

    @Resource
    private ThirdPartyFailService thirdPartyFailService;

    @Resource
    private ThirdPartyFailCacheHolder thirdPartyFailCacheHolder;

    /**
     * Page size; the size check below unboxes it, so a list of 100 rows counts as a full page.
     */
    private static final Integer LIMIT = 100;

    @Override
    public void executeLogic() {
        loopFetch(0L);
    }

    private void loopFetch(Long lastRecordId) {
        List<ThirdPartyFailLogEntity> readyList = thirdPartyFailLogMapper.queryReadyItemList(lastRecordId, LIMIT);
        for (ThirdPartyFailLogEntity thirdPartyFailLogEntity : readyList) {
            // Carries only the id and the status. Unlike the business-notify task, no modify time
            // is set.
            ThirdPartyFailLogEntity updateClass = new ThirdPartyFailLogEntity();
            updateClass.setId(thirdPartyFailLogEntity.getId());

            // 标记为已进入队列
            updateClass.setStatus(NotifyStatusEnum.QUEUE_ING.getStatus());
            thirdPartyFailLogMapper.updateById(updateClass);

            // Queues the fetched entity rather than updateClass, because the retry strategies read
            // paramDto from it. A row whose push fails is set back to waiting for the next run.
            try {
                thirdPartyFailCacheHolder.addToQueue(thirdPartyFailLogEntity);
            } catch (RuntimeException e) {
                updateClass.setStatus(NotifyStatusEnum.WAIT_ING.getStatus());
                thirdPartyFailLogMapper.updateById(updateClass);
                throw e;
            }
        }

        // Recursion depth grows by one per full page: 300 ready rows give four queries, the last
        // of them returning nothing.
        if (readyList.size() >= LIMIT) {
            loopFetch(readyList.get(readyList.size() - 1).getId());
        }
    }

    @Override
    protected String cron() {
        return "0/5 * * * * ?";
    }

    @Override
    public String jobDesc() {
        return "执行业务通知";
    }

    @Override
    public String author() {
        return "lowi";
    }
}
