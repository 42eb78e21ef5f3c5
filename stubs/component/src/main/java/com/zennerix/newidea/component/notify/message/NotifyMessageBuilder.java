/*
 * Stand-in for the shared component library (outside code, not available here): replaces
 * com.zennerix.newidea.component with only the members this project calls.
 */
package com.zennerix.newidea.component.notify.message;

import com.zennerix.newidea.component.notify.channel.ChannelBuilder;

public class NotifyMessageBuilder {

    private String title;

    private String content;

    private ChannelBuilder channel;

    public static NotifyMessageBuilder textMessage() {
        return new NotifyMessageBuilder();
    }

    public NotifyMessageBuilder title(String title) {
        this.title = title;
        return this;
    }

    public NotifyMessageBuilder content(String content) {
        this.content = content;
        return this;
    }

    public NotifyMessageBuilder bindChannel(ChannelBuilder channel) {
        this.channel = channel;
        return this;
    }

    public TextNotifyMessage build() {
        return new TextNotifyMessage(title, content, channel);
    }
}
