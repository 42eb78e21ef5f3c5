/*
 * Binds the callback settings under huola.thirdparty.callback, where enable defaults to true.
 */
package com.zennerix.thirdparty.payment.config;

import lombok.Data;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.context.properties.ConfigurationProperties;

@Data
@ConfigurationProperties(prefix = "huola.thirdparty.callback")
public class PaymentCallbackConfigurationProperties {

    private Boolean enable = true;

    /**
     * Taken from spring.application.name, or unknown when that is unset, and sent with each
     * order-type registration.
     */
    @Value("${spring.application.name:unknown}")
    private String serviceId;

}
