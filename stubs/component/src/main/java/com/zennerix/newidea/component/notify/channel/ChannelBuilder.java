/*
 * Stand-in for the shared component library (outside code, not available here): replaces
 * com.zennerix.newidea.component with only the members this project calls.
 */
package com.zennerix.newidea.component.notify.channel;

/**
 * Where a notify message goes: a DingTalk robot webhook URL.
 */
public class ChannelBuilder {

    private final String webhookUrl;

    private ChannelBuilder(String webhookUrl) {
        this.webhookUrl = webhookUrl;
    }

    public static ChannelBuilder dingding(String webhookUrl) {
        return new ChannelBuilder(webhookUrl);
    }

    public String getWebhookUrl() {
        return webhookUrl;
    }
}
