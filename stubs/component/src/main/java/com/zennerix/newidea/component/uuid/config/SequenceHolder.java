/*
 * Stand-in for the shared component library (outside code, not available here): replaces
 * com.zennerix.newidea.component with only the members this project calls.
 */
package com.zennerix.newidea.component.uuid.config;

import cn.hutool.core.lang.Snowflake;
import cn.hutool.core.util.IdUtil;

/**
 * Process-wide Snowflake ids.
 */
public class SequenceHolder {

    private static final Snowflake SNOWFLAKE = IdUtil.getSnowflake();

    public static long nextLongId() {
        return SNOWFLAKE.nextId();
    }
}
