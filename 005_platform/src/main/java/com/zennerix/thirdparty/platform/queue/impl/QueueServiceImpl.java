/*
 * Keeps one business-notify log row per requestId and moves it through the notification states.
 * submitBusinessNotify writes the row and, for an immediate request, hands it to
 * NotifyQueueExecutor or, when every worker is busy, to the Redis list; a delayed request only
 * gets a future nextNotifyTime in WAIT_ING. Workers report back through addBusinessFailInfo, which
 * reschedules the row from retryIntervalArray or marks it FAIL and sends an alert, and through
 * updateNotifyInfoSuccess, which marks it SUCCESS. All three methods find the row by requestId.
 */
package com.zennerix.thirdparty.platform.queue.impl;

import cn.hutool.core.date.DateField;
import cn.hutool.core.date.DateTime;
import cn.hutool.core.date.DateUtil;

import com.zennerix.newidea.component.JSON;
import com.zennerix.newidea.component.notify.NotifyMessageSender;
import com.zennerix.newidea.component.notify.channel.ChannelBuilder;
import com.zennerix.newidea.component.notify.message.NotifyMessageBuilder;
import com.zennerix.newidea.component.uuid.SequenceCreater;
import com.zennerix.thirdparty.platform.config.ServerNotifyProperties;
import com.zennerix.thirdparty.platform.config.ThirdPartyConfigProperties;
import com.zennerix.thirdparty.platform.mapper.BusinessNotifyLogMapper;
import com.zennerix.thirdparty.platform.model.entity.BusinessNotifyLogEntity;
import com.zennerix.thirdparty.platform.queue.NotifyQueueCacheHolder;
import com.zennerix.thirdparty.platform.queue.NotifyQueueExecutor;
import com.zennerix.thirdparty.platform.queue.QueueService;
import com.zennerix.thirdparty.platform.queue.bo.QueueBO;
import com.zennerix.thirdparty.platform.queue.notifybusiness.enums.NotifyStatusEnum;
import com.zennerix.thirdparty.platform.service.ApplicationRelationService;

import java.util.Date;
import java.util.Objects;

import lombok.AllArgsConstructor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * 任务客户端
 */
@Service
@AllArgsConstructor
public class QueueServiceImpl implements QueueService {

    private static final Logger log = LoggerFactory.getLogger(QueueServiceImpl.class);

    private final BusinessNotifyLogMapper businessNotifyLogMapper;
    private final ApplicationRelationService applicationRelationService;
    private final SequenceCreater sequenceCreater;
    private final ServerNotifyProperties properties;
    private final ThirdPartyConfigProperties thirdPartyConfigProperties;
    private final NotifyQueueCacheHolder queueCacheHolder;
    private final NotifyQueueExecutor notifyQueueExecutor;

    private final NotifyMessageSender notifyMessageSender;

    /**
     * 提交业务消息
     * @param queueBO
     */
    @Override
    public void submitBusinessNotify(QueueBO queueBO) {
        // A row with the same requestId in any status stops the submit, so a resend after SUCCESS
        // or FAIL is also ignored.
        BusinessNotifyLogEntity businessNotifyLogEntity = businessNotifyLogMapper.getByRequestId(queueBO.getRequestId());
        if(Objects.nonNull(businessNotifyLogEntity)){
            //该通知已经在任务队列
            log.info("该通知已提交到队列，请勿重复提交：{}", JSON.toJSONString(queueBO));
            return;
        }
        // Only a missing URL is filled from the application's configured one; the request is
        // serialized afterwards, so the stored JSON carries the resolved URL.
        if(queueBO.getNotifyUrl() == null){
            String notifyUrl = applicationRelationService.getNotifyUrl(queueBO.getApplicationName());
            queueBO.setNotifyUrl(notifyUrl);
        }
        Long id = sequenceCreater.nextLongId();
        Date nextNotifyTime;
        Integer status = NotifyStatusEnum.WAIT_ING.getStatus();
        //延迟性任务只记录下次通知时间，由定时器执行任务
        if(queueBO.getDelayTime() != null && queueBO.getDelayTime() > 0){
            // delayTime is in seconds: with 30, the row is stored as WAIT_ING with nextNotifyTime
            // 30 seconds from now, and nothing is dispatched here.
            DateTime offset = DateUtil.offset(new Date(), DateField.SECOND, queueBO.getDelayTime());
            nextNotifyTime = offset.toJdkDate();
        }else{ //实时性任务添加实时队列
            // A null, zero or negative delay counts as immediate.
            nextNotifyTime = new Date();
            status = NotifyStatusEnum.QUEUE_ING.getStatus();
        }
        BusinessNotifyLogEntity insertEntity = new BusinessNotifyLogEntity();
        insertEntity.setId(id);
        insertEntity.setRequestId(queueBO.getRequestId());
        insertEntity.setRequest(JSON.toJSONString(queueBO));
        insertEntity.setFailNum(0);
        insertEntity.setCreateTime(new Date());
        insertEntity.setNextNotifyTime(nextNotifyTime);
        insertEntity.setStatus(status);
        // requestBodyBO must be non-null; otherwise this throws before the insert and no row is
        // written.
        insertEntity.setType(queueBO.getRequestBodyBO().getType());
        businessNotifyLogMapper.insert(insertEntity);
        // The row is written before the dispatch, so the worker's success or failure finds it.
        if(status == NotifyStatusEnum.QUEUE_ING.getStatus()){
            // When every worker is busy, the request waits in the Redis list instead of the pool.
            // Either way the row is marked QUEUE_ING, and set back to WAIT_ING if the push fails.
            if(notifyQueueExecutor.isFullLoad()){
                try {
                    queueCacheHolder.addToQueue(queueBO);
                } catch (RuntimeException e) {
                    insertEntity.setStatus(NotifyStatusEnum.WAIT_ING.getStatus());
                    // updateById receives the whole insert entity, so all the just-inserted values
                    // are written again with only the status changed; the exception then reaches
                    // the caller.
                    businessNotifyLogMapper.updateById(insertEntity);
                    throw e;
                }
            }else{
                // Dispatch goes straight to the pool; if the pool rejects the task, the rejection
                // handler runs the notification on this thread, so this call can block until the
                // notification finishes.
                notifyQueueExecutor.executor(queueBO);
            }
        }
    }

    /**
     * 添加回调失败记录
     * @param msg
     */
    @Override
    public void addBusinessFailInfo(QueueBO queueBO,  String msg) {
        BusinessNotifyLogEntity businessNotifyLogEntity = businessNotifyLogMapper.getByRequestId(queueBO.getRequestId());
        if(Objects.isNull(businessNotifyLogEntity)){
            // A failure with no row creates one with failNum 0 and WAIT_ING, delayed by the second
            // interval: with intervals {10, 30, 60}, the next attempt is due in 30 seconds. The
            // array needs at least two entries, or this throws ArrayIndexOutOfBoundsException.
            int interval  = properties.getRetryIntervalArray()[1];
            DateTime offset = DateUtil.offset(new Date(), DateField.SECOND, interval);
            businessNotifyLogEntity = new BusinessNotifyLogEntity();
            businessNotifyLogEntity.setId(sequenceCreater.nextLongId());
            businessNotifyLogEntity.setRequest(JSON.toJSONString(queueBO));
            businessNotifyLogEntity.setRequestId(queueBO.getRequestId());
            businessNotifyLogEntity.setFailNum(0);
            businessNotifyLogEntity.setType(queueBO.getRequestBodyBO().getType());
            businessNotifyLogEntity.setCreateTime(new Date());
            businessNotifyLogEntity.setNextNotifyTime(offset.toJdkDate());
            businessNotifyLogEntity.setStatus(NotifyStatusEnum.WAIT_ING.getStatus());
            businessNotifyLogMapper.insert(businessNotifyLogEntity);
        }else{
            // Retries stop when failNum+1 reaches the array length. With 3 intervals, a failure
            // arriving at failNum 2 marks the row failed and sends the alert; failNum stays 2.
            if(businessNotifyLogEntity.getFailNum()+1 >= properties.getRetryIntervalArray().length){
                log.error("业务通知[{}]重试次数达到[{}]次，requestId:{},直接记录为失败,最近一次失败信息为：{}",
                        businessNotifyLogEntity.getId(), businessNotifyLogEntity.getFailNum(), businessNotifyLogEntity.getRequestId(), msg);
                // The update entity carries only the id, the FAIL status, the modify time and the
                // last message as remark; failNum and nextNotifyTime are not set on it.
                BusinessNotifyLogEntity failEntity = new BusinessNotifyLogEntity();
                failEntity.setId(businessNotifyLogEntity.getId());
                failEntity.setStatus(NotifyStatusEnum.FAIL.getStatus());
                failEntity.setModifyTime(new Date());
                failEntity.setRemark(msg);
                businessNotifyLogMapper.updateById(failEntity);
                //发送钉钉通知
                notifyMessageSender.send(NotifyMessageBuilder.textMessage()
                        .title("第三方业务通知")
                        .content("第三方业务通知："+queueBO.getApplicationName()+" 服务失败" +
                                "\n"+"类型"+businessNotifyLogEntity.getType()+"\n" + "最后一次失败返回信息："+msg + "\n" + "requestId:"+businessNotifyLogEntity.getRequestId())
                        .bindChannel(ChannelBuilder.dingding( thirdPartyConfigProperties.getDingdingUrl()))
                        .build());
                // Returning here keeps the reschedule below from overwriting the FAIL status.
                return;
            }
            Long id = businessNotifyLogEntity.getId();
            Integer failNum = businessNotifyLogEntity.getFailNum()+1;
            // The delay is read at the old failNum, before the increment. With intervals {10, 30,
            // 60}, failures at failNum 0 and 1 wait 10 and 30 seconds and raise failNum to 1 and
            // 2, so the last entry is never read as a delay.
            int interval = this.properties.getRetryIntervalArray()[businessNotifyLogEntity.getFailNum()];
            DateTime offset = DateUtil.offset(new Date(), DateField.SECOND, interval);
            businessNotifyLogEntity = new BusinessNotifyLogEntity();
            businessNotifyLogEntity.setNextNotifyTime(offset.toJdkDate());
            businessNotifyLogEntity.setId(id);
            businessNotifyLogEntity.setStatus(NotifyStatusEnum.WAIT_ING.getStatus());
            businessNotifyLogEntity.setFailNum(failNum);
            businessNotifyLogEntity.setModifyTime(new Date());
            // remark keeps only the latest failure message, replacing earlier ones.
            businessNotifyLogEntity.setRemark(msg);
            businessNotifyLogMapper.updateById(businessNotifyLogEntity);
        }
    }

    /**
     * 更新请求记录状态为成功
     * @param requestId
     */
    @Override
    public void updateNotifyInfoSuccess(String requestId){
        BusinessNotifyLogEntity businessNotifyLogEntity = businessNotifyLogMapper.getByRequestId(requestId);
        // A success report with no row only logs; it neither creates a row nor throws.
        if(Objects.isNull(businessNotifyLogEntity)){
            log.error("业务通知[{}]成功，但未查询到通知信息", requestId);
            return;
        }
        BusinessNotifyLogEntity updateEntity = new BusinessNotifyLogEntity();
        updateEntity.setId(businessNotifyLogEntity.getId());
        // Only the id, the SUCCESS status and the modify time are set; failNum and nextNotifyTime
        // are left out of the update entity.
        updateEntity.setStatus(NotifyStatusEnum.SUCCESS.getStatus());
        updateEntity.setModifyTime(new Date());
        businessNotifyLogMapper.updateById(updateEntity);
    }


}
