/*
 * Stand-in for the shared component library (outside code, not available here): replaces
 * com.zennerix.newidea.component with only the members this project calls.
 */
package com.zennerix.newidea.component.notify;

import cn.hutool.http.HttpRequest;

import com.zennerix.newidea.component.JSON;
import com.zennerix.newidea.component.JSONObject;
import com.zennerix.newidea.component.notify.message.TextNotifyMessage;

import java.util.Collections;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * Posts a text message to the DingTalk robot webhook bound to it; a failed post is logged.
 */
@Component
public class NotifyMessageSender {

    private static final Logger log = LoggerFactory.getLogger(NotifyMessageSender.class);

    public void send(TextNotifyMessage message) {
        JSONObject body = new JSONObject();
        body.put("msgtype", "text");
        body.put("text", Collections.singletonMap("content", message.getTitle() + "\n" + message.getContent()));
        try {
            int status = HttpRequest.post(message.getChannel().getWebhookUrl()).body(JSON.toJSONString(body))
                    .timeout(5000).execute().getStatus();
            log.info("通知[{}]已发送，状态：{}", message.getTitle(), status);
        } catch (Exception e) {
            log.error("通知[{}]发送失败：{}", message.getTitle(), e.getMessage());
        }
    }
}
