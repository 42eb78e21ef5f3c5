/*
 * Delivers one queued notice and reports the outcome to the queue service: a 200 marks the
 * requestId as notified, and any other status or exception is logged and passed back with its
 * reason.
 */
package com.zennerix.thirdparty.platform.queue.notifybusiness;

import cn.hutool.http.HttpRequest;
import cn.hutool.http.HttpResponse;

import com.zennerix.newidea.component.JSON;
import com.zennerix.thirdparty.platform.queue.QueueService;
import com.zennerix.thirdparty.platform.queue.bo.QueueBO;
import com.zennerix.thirdparty.platform.queue.notifybusiness.enums.QueueEnum;

import javax.annotation.Resource;

import lombok.extern.slf4j.Slf4j;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

/**
 * 默认通知：POST通知内容JSON到业务方地址，HTTP 200为成功，其他记入数据库等待重试
 */
@Slf4j
@Component
public class DefaultNotifyBusinessAction implements INotifyBusinessAction {

    @Lazy
    @Resource
    private QueueService queueService;

    @Override
    public String type() {
        return QueueEnum.DEFAULT.name();
    }

    @Override
    public void notifyBusiness(QueueBO queueBO) {
        String error;
        // try-with-resources closes the response, and a timeout after 5000 ms or a connection
        // error goes to the catch.
        try (HttpResponse response = HttpRequest.post(queueBO.getNotifyUrl())
                .body(JSON.toJSONString(queueBO.getRequestBodyBO()), "application/json").timeout(5000).execute()) {
            if (response.getStatus() == 200) {
                queueService.updateNotifyInfoSuccess(queueBO.getRequestId());
                return;
            }
            // Example: a 500 reply with body busy is recorded as "HTTP 500：busy".
            error = "HTTP " + response.getStatus() + "：" + response.body();
        } catch (Exception e) {
            error = e.getMessage();
        }
        log.warn("通知业务方失败，requestId:{}，原因：{}", queueBO.getRequestId(), error);
        queueService.addBusinessFailInfo(queueBO, error);
    }
}
