/*
 * Stand-in for the buyer's side of the payment gateways (can't be had here): records a paid trade
 * that the Alipay and WeChat Pay stand-ins may later refund.
 */
package com.zennerix.thirdparty.stub.payment;

import java.math.BigDecimal;

import lombok.AllArgsConstructor;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@AllArgsConstructor
public class StandinPaymentController {

    private final StandinPaymentConfigFacadeService standinPaymentConfigFacadeService;

    @PostMapping("stub/payment/trade")
    public Boolean acceptTrade(@RequestParam String orderNo, @RequestParam BigDecimal amount) {
        standinPaymentConfigFacadeService.acceptTrade(orderNo, amount);
        return Boolean.TRUE;
    }
}
