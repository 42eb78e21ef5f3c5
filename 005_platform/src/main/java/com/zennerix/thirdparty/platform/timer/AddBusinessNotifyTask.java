/*
 * Scheduled job, every five seconds by its cron, that moves ready business-notification log rows
 * into the notification queue. It reads ready rows in pages through queryReadyItemList, first
 * passing id 0 and then the last id of each full page. It parses each row's stored request JSON
 * into a QueueBO, marks the row as queued and pushes the QueueBO through NotifyQueueCacheHolder.
 */
package com.zennerix.thirdparty.platform.timer;

import com.zennerix.newidea.component.JSON;
import com.zennerix.newidea.component.schedule.AbstractCronXxlJob;
import com.zennerix.thirdparty.platform.mapper.BusinessNotifyLogMapper;
import com.zennerix.thirdparty.platform.model.entity.BusinessNotifyLogEntity;
import com.zennerix.thirdparty.platform.queue.NotifyQueueCacheHolder;
import com.zennerix.thirdparty.platform.queue.bo.QueueBO;
import com.zennerix.thirdparty.platform.queue.notifybusiness.enums.NotifyStatusEnum;

import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 *  业务通知声明记录
 *
 */
@Component
public class AddBusinessNotifyTask extends AbstractCronXxlJob {
    private final static Logger log = LoggerFactory.getLogger(AddBusinessNotifyTask.class);

    @Resource
    private BusinessNotifyLogMapper notifyLogMapper;

    @Resource
    private NotifyQueueCacheHolder cacheHolder;

    /**
     * Page size. A page of exactly 100 rows triggers one more query, which may come back empty.
     */
    private final static int LIMIT = 100;

    @Override
    public void executeLogic() {
        loop(0L);
    }

    /**
     * Recurses once per full page: 250 ready rows give pages of 100, 100 and 50, so three calls.
     */
    private void loop(Long lastRecordId) {
        List<BusinessNotifyLogEntity> readyList = notifyLogMapper.queryReadyItemList(lastRecordId, LIMIT);
        for (BusinessNotifyLogEntity businessNotifyLogEntity : readyList) {
            String request = businessNotifyLogEntity.getRequest();
            // Parsing runs before the status update, so a row whose request cannot be parsed
            // throws while its status is still unchanged.
            QueueBO queueBO = JSON.parseObject(request, QueueBO.class);

            // The update entity carries only the id, the status and the modify time, not the rest
            // of the fetched row.
            BusinessNotifyLogEntity updateClass = new BusinessNotifyLogEntity();
            updateClass.setId(businessNotifyLogEntity.getId());
            // 标记为已进入队列
            updateClass.setStatus(NotifyStatusEnum.QUEUE_ING.getStatus());
            updateClass.setModifyTime(new Date());
            // Each row is marked and then pushed, one at a time. An exception stops the loop, and
            // rows handled earlier stay marked and queued; a row whose push fails is set back to
            // waiting for the next run.
            notifyLogMapper.updateById(updateClass);

            try {
                cacheHolder.addToQueue(queueBO);
            } catch (RuntimeException e) {
                updateClass.setStatus(NotifyStatusEnum.WAIT_ING.getStatus());
                notifyLogMapper.updateById(updateClass);
                throw e;
            }

        }

        // A short page ends the run; the next one starts again from id 0.
        if (readyList.size() >= LIMIT) {
            loop(readyList.get(readyList.size() - 1).getId());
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
