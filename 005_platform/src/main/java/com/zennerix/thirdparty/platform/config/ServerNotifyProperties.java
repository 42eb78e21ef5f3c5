/*
 * Binds the settings under server.notify.config for callback notifications: a mock callback delay,
 * a six-step retry interval schedule and a worker thread count, each with a default.
 */
package com.zennerix.thirdparty.platform.config;

import java.util.Arrays;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

@Data
@ConfigurationProperties(prefix = "server.notify.config")
@Component
public class ServerNotifyProperties {

    /**
     * 默认的模拟回调时延
     */
    private Integer mockDelayTime = 1;

    /**
     * 重试周期
     */
    private int[] retryIntervalArray = {5, 10, 30, 60, 300, 1500};

    /**
     * 启动工作线程数量
     */
    private int queueExecutorNum = 6;

}
