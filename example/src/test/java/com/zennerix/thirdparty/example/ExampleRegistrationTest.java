/*
 * Checks the example's start against a Dubbo payment provider run in the same JVM on port 20881.
 * It checks three outcomes: the order type resolves to ExampleOrderCallbackService and its
 * relations reach the provider; a second callback for the same type stops the start; and an
 * unreachable service stops it too. The provider starts once before all tests and closes after
 * them, while each test starts its own example context.
 */
package com.zennerix.thirdparty.example;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.awaitility.Awaitility.await;

import com.zennerix.thirdparty.payment.callback.PaymentCallbackService;
import com.zennerix.thirdparty.payment.config.PaymentCallbackRegister;
import com.zennerix.thirdparty.stub.provider.PaymentFacadeStandin;
import com.zennerix.thirdparty.stub.provider.PaymentProviderStandinApplication;

import java.time.Duration;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.annotation.Bean;

class ExampleRegistrationTest {

    static ConfigurableApplicationContext provider;

    @BeforeAll
    static void startPaymentServiceStandin() {
        provider = PaymentProviderStandinApplication.start("--dubbo.protocol.port=20881");
    }

    @AfterAll
    static void stopPaymentServiceStandin() {
        provider.close();
    }

    /**
     * Extra sources join ExampleApplication's own beans, and the URL property points the SDK at
     * the payment service.
     */
    static ConfigurableApplicationContext startExample(String paymentServiceUrl, Class<?>... sources) {
        return new SpringApplicationBuilder(ExampleApplication.class).sources(sources)
                .run("--payment.service.url=" + paymentServiceUrl);
    }

    @Test
    void orderTypeAndRelationsAreRegistered() {
        try (ConfigurableApplicationContext example = startExample("dubbo://localhost:20881")) {
            assertThat(example.getBean(PaymentCallbackRegister.class).loadInstance("EXAMPLE_ORDER"))
                    .isInstanceOf(ExampleOrderCallbackService.class);
            // The relations may arrive after the context is up, so this waits up to 15 seconds
            // before reading RELATIONS.
            await().atMost(Duration.ofSeconds(15)).until(() -> PaymentFacadeStandin.RELATIONS.containsKey("EXAMPLE_ORDER"));
            assertThat(PaymentFacadeStandin.RELATIONS.get("EXAMPLE_ORDER")).singleElement()
                    .satisfies(relation -> assertThat(relation.getServiceName()).isEqualTo("example"));
        }
    }

    @Test
    void repeatedOrderTypeStopsTheStart() {
        assertThatThrownBy(() -> startExample("dubbo://localhost:20881", SecondCallbackForTheSameType.class))
                .hasStackTraceContaining("[EXAMPLE_ORDER]定义重复");
    }

    @Test
    void unreachablePaymentServiceAnswersByMockAndStopsTheStart() {
        // Nothing listens on port 1, so the start is expected to fail with the registration error.
        assertThatThrownBy(() -> startExample("dubbo://localhost:1"))
                .hasStackTraceContaining("注册失败，注册服务失败");
    }

    /**
     * A start source only: not a @Configuration, so the example's scan does not pick it up.
     */
    static class SecondCallbackForTheSameType {

        @Bean
        PaymentCallbackService secondExampleOrderCallbackService() {
            return new ExampleOrderCallbackService();
        }
    }
}
