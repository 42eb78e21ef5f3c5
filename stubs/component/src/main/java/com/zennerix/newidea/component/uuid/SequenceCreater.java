/*
 * Stand-in for the shared component library (outside code, not available here): replaces
 * com.zennerix.newidea.component with only the members this project calls.
 */
package com.zennerix.newidea.component.uuid;

import com.zennerix.newidea.component.uuid.config.SequenceHolder;

import org.springframework.stereotype.Component;

@Component
public class SequenceCreater {

    public Long nextLongId() {
        return SequenceHolder.nextLongId();
    }
}
