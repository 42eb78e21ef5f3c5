/*
 * Stand-in for the shared component library (outside code, not available here): replaces
 * com.zennerix.newidea.component with only the members this project calls.
 */
package com.zennerix.newidea.component.notify.message;

import com.zennerix.newidea.component.notify.channel.ChannelBuilder;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public class TextNotifyMessage {

    private final String title;

    private final String content;

    private final ChannelBuilder channel;
}
