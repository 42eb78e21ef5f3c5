/*
 * Starts the Spring Boot service with async methods and scheduled tasks turned on. It scans
 * components from this package down, with a regex filter that drops every class under the
 * platform.api package, so none of those classes become beans.
 */
package com.zennerix.thirdparty;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.FilterType;
import org.springframework.scheduling.annotation.EnableAsync;
import org.springframework.scheduling.annotation.EnableScheduling;

/**
 * 第三方平台服务。com.zennerix.thirdparty.platform.api 下的旧控制器与新控制器路由和Bean名相同，不加载。
 */
@EnableAsync
@EnableScheduling
@SpringBootApplication
@ComponentScan(excludeFilters = @ComponentScan.Filter(type = FilterType.REGEX,
        pattern = "com\\.zennerix\\.thirdparty\\.platform\\.api\\..*"))
public class ThirdPartyApplication {

    public static void main(String[] args) {
        SpringApplication.run(ThirdPartyApplication.class, args);
    }
}
