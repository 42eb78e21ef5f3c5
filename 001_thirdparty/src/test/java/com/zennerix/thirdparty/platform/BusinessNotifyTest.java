/*
 * Tests the outbound business notification path. A notify URL pointing at a LocalReceiver is
 * registered for a fresh application, a QueueBO is submitted through QueueService, and the notify
 * log row and the bodies the receiver got are watched. Delivery happens off the test thread, so
 * the checks poll with Awaitility. The cases cover a delivered call, a refused call that is sent
 * again, an item handed straight to the queue holder, and a DingTalk alert once the failures run
 * out.
 */
package com.zennerix.thirdparty.platform;

import static org.assertj.core.api.Assertions.assertThat;
import static org.awaitility.Awaitility.await;

import cn.hutool.core.util.IdUtil;

import com.zennerix.thirdparty.LocalReceiver;
import com.zennerix.thirdparty.platform.facade.request.RegisterNotifyParam;
import com.zennerix.thirdparty.platform.mapper.BusinessNotifyLogMapper;
import com.zennerix.thirdparty.platform.model.entity.BusinessNotifyLogEntity;
import com.zennerix.thirdparty.platform.queue.NotifyQueueCacheHolder;
import com.zennerix.thirdparty.platform.queue.QueueService;
import com.zennerix.thirdparty.platform.queue.bo.QueueBO;
import com.zennerix.thirdparty.platform.queue.bo.RequestBodyBO;
import com.zennerix.thirdparty.platform.queue.notifybusiness.enums.NotifyStatusEnum;
import com.zennerix.thirdparty.platform.service.ApplicationRelationService;

import java.time.Duration;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.ActiveProfiles;

@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.DEFINED_PORT)
@AutoConfigureMockMvc
@ActiveProfiles("test")
class BusinessNotifyTest {

    @Resource
    QueueService queueService;
    @Resource
    ApplicationRelationService applicationRelationService;
    @Resource
    BusinessNotifyLogMapper notifyLogMapper;
    @Resource
    NotifyQueueCacheHolder cacheHolder;

    /**
     * Builds a REFUND notification for the given application with a fresh requestId. result is
     * itself JSON text and is sent on as a string value.
     */
    QueueBO queue(String application) {
        QueueBO queueBO = new QueueBO();
        queueBO.setApplicationName(application);
        queueBO.setRequestId(IdUtil.getSnowflakeNextIdStr());
        queueBO.setRequestBodyBO(RequestBodyBO.builder().type("REFUND").result("{\"success\":true}").build());
        return queueBO;
    }

    /**
     * Registers a fresh application whose notify URL is the receiver's; the receiver must already
     * be started, since url() reads its bound port.
     */
    String register(LocalReceiver receiver) {
        RegisterNotifyParam param = new RegisterNotifyParam();
        param.setApplication("app-" + IdUtil.getSnowflakeNextIdStr());
        param.setNotifyUrl(receiver.url());
        applicationRelationService.registerNotify(param);
        return param.getApplication();
    }

    @Test
    void deliveredNotificationTurnsSuccess() throws Exception {
        // Port 0 lets the system pick a free port, so this receiver needs no fixed number.
        try (LocalReceiver receiver = new LocalReceiver(0)) {
            QueueBO queueBO = queue(register(receiver));
            queueService.submitBusinessNotify(queueBO);
            // Waits for the row to turn SUCCESS, then checks that exactly one POST arrived with
            // the result nested as an escaped string inside the outer JSON.
            await().atMost(Duration.ofSeconds(10)).until(() ->
                    notifyLogMapper.getByRequestId(queueBO.getRequestId()).getStatus() == NotifyStatusEnum.SUCCESS.getStatus());
            assertThat(receiver.bodies).containsExactly("{\"type\":\"REFUND\",\"result\":\"{\\\"success\\\":true}\"}");
        }
    }

    @Test
    void refusedNotificationWaitsAndIsSentAgainWhenDue() throws Exception {
        try (LocalReceiver receiver = new LocalReceiver(0)) {
            // Every POST is now answered 500, so each delivery attempt fails.
            receiver.status = 500;
            QueueBO queueBO = queue(register(receiver));
            queueService.submitBusinessNotify(queueBO);
            // After the first failure, the row holds one failure, stays WAIT_ING, has a next
            // notify time later than its creation, and has a remark starting with the HTTP status.
            await().atMost(Duration.ofSeconds(10)).until(() -> notifyLogMapper.getByRequestId(queueBO.getRequestId()).getFailNum() == 1);
            BusinessNotifyLogEntity row = notifyLogMapper.getByRequestId(queueBO.getRequestId());
            assertThat(row.getStatus()).isEqualTo(NotifyStatusEnum.WAIT_ING.getStatus());
            assertThat(row.getNextNotifyTime()).isAfter(row.getCreateTime());
            assertThat(row.getRemark()).startsWith("HTTP 500");
            // A second body within 15 seconds shows the failed item is sent again once its next
            // notify time comes.
            await().atMost(Duration.ofSeconds(15)).until(() -> receiver.bodies.size() >= 2);
        }
    }

    @Test
    void queuedInRedisIsDrainedToTheWorkers() throws Exception {
        try (LocalReceiver receiver = new LocalReceiver(0)) {
            QueueBO queueBO = queue(register(receiver));
            // delayTime is set to 3600 before submitting. The same item, now carrying the receiver
            // URL, is then given straight to the queue holder, and the test waits until the
            // receiver has exactly one body.
            queueBO.setDelayTime(3600);
            queueService.submitBusinessNotify(queueBO);
            queueBO.setNotifyUrl(receiver.url());
            cacheHolder.addToQueue(queueBO);
            await().atMost(Duration.ofSeconds(10)).until(() -> receiver.bodies.size() == 1);
        }
    }

    @Test
    void lastRetryAlertsDingTalk() throws Exception {
        // The alert receiver binds port 18090, so the alert is seen only if the test profile's
        // DingTalk robot URL points there.
        try (LocalReceiver dingTalk = new LocalReceiver(18090)) {
            QueueBO queueBO = queue("app-alert");
            queueBO.setDelayTime(3600);
            queueService.submitBusinessNotify(queueBO);
            // Two failures are recorded without any alert naming app-alert.
            queueService.addBusinessFailInfo(queueBO, "first");
            queueService.addBusinessFailInfo(queueBO, "second");
            assertThat(dingTalk.bodies).noneMatch(body -> body.contains("app-alert"));
            // The third failure leaves the row FAIL with failNum 2 and sends exactly one alert
            // that names the application and carries the last reason.
            queueService.addBusinessFailInfo(queueBO, "last");
            BusinessNotifyLogEntity row = notifyLogMapper.getByRequestId(queueBO.getRequestId());
            assertThat(row.getFailNum()).isEqualTo(2);
            assertThat(row.getStatus()).isEqualTo(NotifyStatusEnum.FAIL.getStatus());
            assertThat(dingTalk.bodies).filteredOn(body -> body.contains("app-alert")).singleElement()
                    .asString().contains("last");
        }
    }
}
