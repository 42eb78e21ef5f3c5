/*
 * Stand-in for the remote payment service (a Dubbo service that can't be had here), run beside the
 * payment SDK example: Dubbo providers of the facades that the SDK calls at start.
 */
package com.zennerix.thirdparty.stub.provider;

import org.apache.dubbo.config.spring.context.annotation.EnableDubbo;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.context.ConfigurableApplicationContext;

@EnableDubbo
@SpringBootApplication
public class PaymentProviderStandinApplication {

    public static void main(String[] args) {
        start(args);
    }

    /**
     * Settings come from payment-standin.yml, so the stand-in can start beside an application.yml.
     */
    public static ConfigurableApplicationContext start(String... args) {
        return new SpringApplicationBuilder(PaymentProviderStandinApplication.class)
                .properties("spring.config.name=payment-standin").run(args);
    }
}
