/*
 * Exposes two manual GET operations under {version}/3rd/public: one adds an amount to a payment
 * account's balance and one asks ThirdPartyFailService to run its platform retry. Both hand all
 * work to an injected service and answer ResponseJson.ok(TRUE) once the call returns. That answer
 * only says the call finished without throwing, not what the service did.
 */
package com.zennerix.thirdparty.api.thirdparty;

import com.zennerix.newidea.component.annotations.ApiVersion;
import com.zennerix.newidea.component.vo.ResponseJson;
import com.zennerix.thirdparty.platform.service.PaymentAccountBalanceService;
import com.zennerix.thirdparty.platform.service.ThirdPartyFailService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.math.BigDecimal;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 平台提供的一些方法
 *
 */
@Api(tags = "19-06 第三方回调接口")
@RestController
@RequestMapping("{version}/3rd/public")
public class PublicPlatformController {

    private static final Logger LOGGER = LoggerFactory.getLogger(PublicPlatformController.class);


    @Resource
    private PaymentAccountBalanceService paymentAccountBalanceService;
    @Resource
    private ThirdPartyFailService thirdPartyFailService;

    @ApiOperation(value = "3-03-1 账户充值", notes = "第三方提现需要账户有余额，此接口用户提醒账户提现余额")
    @GetMapping(value = "account/recharge")
    @ApiVersion(1)
    public ResponseJson<Boolean> addMoney(@RequestParam("accountId") String accountId,
                                          @RequestParam(value = "money") BigDecimal money) {
        // Both query parameters are required by @RequestParam, so a request without accountId or
        // money is rejected by Spring before this line; money binds to BigDecimal, so a
        // non-numeric value also fails binding.
        paymentAccountBalanceService.addMoney(accountId, money);
        return ResponseJson.ok(Boolean.TRUE);
    }

    @ApiOperation(value = "3-03-1 平台重试", notes = "当程序处理已经不再处理，人工接入处理")
    @GetMapping(value = "platform/retry")
    @ApiVersion(1)
    public ResponseJson<Boolean> platformRetry() {
        // The call takes no arguments; if it throws, the exception propagates and TRUE is never
        // returned.
        thirdPartyFailService.platformRetry();
        return ResponseJson.ok(Boolean.TRUE);
    }

}
