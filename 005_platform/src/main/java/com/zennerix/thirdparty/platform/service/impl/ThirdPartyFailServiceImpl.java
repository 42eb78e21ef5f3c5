/*
 * Keeps a database log of failed outside-service requests, keyed by requestId, and schedules their
 * retries from the configured retryIntervalArray in seconds. submitThirdPartyFailLog inserts a row
 * on the first failure. On later failures it advances the fail count and the next retry time, or
 * marks the row failed and sends a dingding alert once the schedule is used up.
 * updateThirdPartySuccess marks a row succeeded. platformRetry drains rows from
 * ThirdPartyFailCacheHolder, picks an AbstractThirdPartyRetry by the row's platform name, and
 * feeds each result back through those two methods.
 */
package com.zennerix.thirdparty.platform.service.impl;

import cn.hutool.core.date.DateField;
import cn.hutool.core.date.DateTime;
import cn.hutool.core.date.DateUtil;

import com.zennerix.newidea.component.bo.Message;
import com.zennerix.newidea.component.notify.NotifyMessageSender;
import com.zennerix.newidea.component.notify.channel.ChannelBuilder;
import com.zennerix.newidea.component.notify.message.NotifyMessageBuilder;
import com.zennerix.newidea.component.uuid.config.SequenceHolder;
import com.zennerix.thirdparty.platform.config.ThirdPartyConfigProperties;
import com.zennerix.thirdparty.platform.enums.PlatformBusinessTypeEnum;
import com.zennerix.thirdparty.platform.mapper.ThirdPartyFailLogMapper;
import com.zennerix.thirdparty.platform.model.entity.ThirdPartyFailLogEntity;
import com.zennerix.thirdparty.platform.queue.notifybusiness.enums.NotifyStatusEnum;
import com.zennerix.thirdparty.platform.service.ThirdPartyFailService;
import com.zennerix.thirdparty.platform.service.impl.bo.ThirdPartyFailBO;
import com.zennerix.thirdparty.platform.thirdpartyretry.ThirdPartyFailCacheHolder;
import com.zennerix.thirdparty.platform.thirdpartyretry.strategy.AbstractThirdPartyRetry;

import java.util.Date;
import java.util.List;
import java.util.Objects;

import javax.annotation.Resource;

import lombok.extern.slf4j.Slf4j;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

/**
 * @Description 第三方服务回调失败 服务实现
 */
@Slf4j
@Service
public class ThirdPartyFailServiceImpl implements ThirdPartyFailService {

    private final ThirdPartyFailLogMapper thirdPartyFailLogMapper;

    private final ThirdPartyConfigProperties thirdPartyConfigProperties;

    private final NotifyMessageSender notifyMessageSender;

    /**
     * Supplies the rows platformRetry replays; pop returning null ends that loop.
     */
    @Resource
    private ThirdPartyFailCacheHolder thirdPartyFailCacheHolder;

    @Lazy
    @Resource
    private List<AbstractThirdPartyRetry> thirdPartyRetries;

    @Override
    public void submitThirdPartyFailLog(ThirdPartyFailBO thirdPartyFailBO) {
        // Looking up by requestId makes repeat failures of one request update a single row instead
        // of adding rows.
        ThirdPartyFailLogEntity thirdPartyFailLogEntity = thirdPartyFailLogMapper.getByRequestId(thirdPartyFailBO.getRequestId());
        if (Objects.isNull(thirdPartyFailLogEntity)) {
            // 第一次失败，根据配置中配置的下次重试时间进行重试
            int nextInterval = thirdPartyConfigProperties.getRetryIntervalArray()[0];
            // The first retry waits retryIntervalArray[0] seconds: with [10, 30, 60] the new row,
            // failNum 1, is due 10 seconds from now.
            DateTime offset = DateUtil.offset(new Date(), DateField.SECOND, nextInterval);
            thirdPartyFailLogEntity = new ThirdPartyFailLogEntity();
            thirdPartyFailLogEntity.setId(SequenceHolder.nextLongId());
            thirdPartyFailLogEntity.setParamDto(thirdPartyFailBO.getParam());
            thirdPartyFailLogEntity.setRequestId(thirdPartyFailBO.getRequestId());
            thirdPartyFailLogEntity.setFailNum(1);
            // The enum name is stored so platformRetry can rebuild the enum with valueOf and match
            // strategies by that name.
            thirdPartyFailLogEntity.setPlatform(thirdPartyFailBO.getTypeEnum().name());
            thirdPartyFailLogEntity.setCreateTime(new Date());
            thirdPartyFailLogEntity.setNextRetryTime(offset.toJdkDate());
            thirdPartyFailLogEntity.setStatus(NotifyStatusEnum.WAIT_ING.getStatus());
            thirdPartyFailLogEntity.setErrorMsg(thirdPartyFailBO.getErrorMsg());
            thirdPartyFailLogMapper.insert(thirdPartyFailLogEntity);
        } else {
            // The comparison is against the array length: with [10, 30, 60], the second failure
            // stores failNum 2 with a 30-second wait and the third gives up, so only indexes 0 and
            // 1 are read.
            if (thirdPartyFailLogEntity.getFailNum() + 1 >= thirdPartyConfigProperties.getRetryIntervalArray().length) {
                // 和 长度进行比较，如果已经大于重试规定的间隔或者次数，不再重试，直接记录为失败。
                log.error("第三方服务[{}]重试次数达到[{}]次，requestId:{},直接记录为失败,最近一次失败信息为：{}", thirdPartyFailLogEntity.getPlatform(), thirdPartyFailLogEntity.getFailNum(), thirdPartyFailLogEntity.getRequestId(), thirdPartyFailBO.getErrorMsg());
                // Giving up marks the row failed with the last error and alerts; failNum keeps its
                // last value.
                ThirdPartyFailLogEntity failClass = new ThirdPartyFailLogEntity();
                failClass.setId(thirdPartyFailLogEntity.getId());
                failClass.setStatus(NotifyStatusEnum.FAIL.getStatus());
                failClass.setErrorMsg(thirdPartyFailBO.getErrorMsg());
                thirdPartyFailLogMapper.updateById(failClass);
                notifyMessageSender.send(NotifyMessageBuilder.textMessage().title("第三方服务失败通知").content("第三方服务失败通知：重试类型为" + thirdPartyFailLogEntity.getPlatform() + "\n最后一次失败返回信息：" + thirdPartyFailBO.getErrorMsg()
                        + "\nrequestId:" + thirdPartyFailLogEntity.getRequestId()).bindChannel(ChannelBuilder.dingding(thirdPartyConfigProperties.getDingdingUrl()))
                        .build());
                return;
            }
            Integer failNum = thirdPartyFailLogEntity.getFailNum() + 1;
            // The old count indexes the entry after the one already used, so failNum 1 reads
            // retryIntervalArray[1].
            int nextInterval = thirdPartyConfigProperties.getRetryIntervalArray()[thirdPartyFailLogEntity.getFailNum()];
            DateTime offset = DateUtil.offset(new Date(), DateField.SECOND, nextInterval);
            ThirdPartyFailLogEntity updateClass = new ThirdPartyFailLogEntity();
            updateClass.setId(thirdPartyFailLogEntity.getId());
            updateClass.setNextRetryTime(offset.toJdkDate());
            updateClass.setStatus(NotifyStatusEnum.WAIT_ING.getStatus());
            updateClass.setFailNum(failNum);
            updateClass.setErrorMsg(thirdPartyFailBO.getErrorMsg());
            // Status goes back to WAIT_ING together with the new time, count and error.
            thirdPartyFailLogMapper.updateById(updateClass);
        }
    }

    @Override
    public void updateThirdPartySuccess(String requestId) {
        // A requestId with no logged failure only writes an error log; nothing is inserted.
        ThirdPartyFailLogEntity thirdPartyFailLogEntity = thirdPartyFailLogMapper.getByRequestId(requestId);
        if (Objects.isNull(thirdPartyFailLogEntity)) {
            log.error("requestId：{}第三方重试成功，但未查询到通知信息", requestId);
            return;
        }
        ThirdPartyFailLogEntity updateClass = new ThirdPartyFailLogEntity();
        updateClass.setId(thirdPartyFailLogEntity.getId());
        updateClass.setStatus(NotifyStatusEnum.SUCCESS.getStatus());
        thirdPartyFailLogMapper.updateById(updateClass);
    }

    /**
     * Replays every queued failure with the strategy of its type and records the outcome once.
     */
    @Override
    public void platformRetry() {
        ThirdPartyFailLogEntity thirdPartyFailLogEntity;
        // Drains the holder until pop yields null; a row with no matching strategy is logged and
        // skipped in this pass.
        while ((thirdPartyFailLogEntity = thirdPartyFailCacheHolder.pop()) != null) {
            String platform = thirdPartyFailLogEntity.getPlatform();
            // Matches on the stored platform name; the first strategy in the list that supports it
            // is used.
            AbstractThirdPartyRetry strategy = thirdPartyRetries.stream().filter(retry -> retry.supports(platform)).findFirst().orElse(null);
            if (Objects.isNull(strategy)) {
                log.error("不存在[{}]对应的重试处理，requestId:{}", platform, thirdPartyFailLogEntity.getRequestId());
                continue;
            }
            // isSuccess is read at once, so retry must return a non-null Message.
            Message message = strategy.retry(thirdPartyFailLogEntity);
            if (message.isSuccess()) {
                // On success, updateThirdPartySuccess looks the row up again by requestId.
                updateThirdPartySuccess(thirdPartyFailLogEntity.getRequestId());
            } else {
                // On failure, the result goes back through submitThirdPartyFailLog with the new
                // error, which finds the row by requestId and either reschedules it or marks it
                // failed; valueOf throws if the stored name is not a PlatformBusinessTypeEnum
                // constant, ending the loop.
                ThirdPartyFailBO thirdPartyFailBO = new ThirdPartyFailBO();
                thirdPartyFailBO.setRequestId(thirdPartyFailLogEntity.getRequestId());
                thirdPartyFailBO.setParam(thirdPartyFailLogEntity.getParamDto());
                thirdPartyFailBO.setTypeEnum(PlatformBusinessTypeEnum.valueOf(platform));
                thirdPartyFailBO.setErrorMsg(message.getLastMessage());
                submitThirdPartyFailLog(thirdPartyFailBO);
            }
        }
    }

    public ThirdPartyFailServiceImpl(final ThirdPartyFailLogMapper thirdPartyFailLogMapper, final ThirdPartyConfigProperties thirdPartyConfigProperties, final NotifyMessageSender notifyMessageSender) {
        this.thirdPartyFailLogMapper = thirdPartyFailLogMapper;
        this.thirdPartyConfigProperties = thirdPartyConfigProperties;
        this.notifyMessageSender = notifyMessageSender;
    }
}
