/*
 * Tracks each payment account's balance in Redis as a counter scaled by 100 and sends alerts to
 * the configured dingding webhook as the balance changes. addMoney raises the counter.
 * accountBalanceRemind lowers it by a spend and, when the new balance falls inside a configured
 * stage, alerts once for that stage by remembering the last alerted stage in a second Redis key.
 * accountArrearsRemind always alerts that the account is in arrears and says how to recharge. Both
 * remind methods are Spring @Async, so callers do not wait for Redis or the send.
 */
package com.zennerix.thirdparty.platform.service.impl;

import com.zennerix.newidea.component.notify.NotifyMessageSender;
import com.zennerix.newidea.component.notify.channel.ChannelBuilder;
import com.zennerix.newidea.component.notify.message.NotifyMessageBuilder;
import com.zennerix.newidea.component.redis.KeyGenerator;
import com.zennerix.newidea.component.redis.RedisStringAdapter;
import com.zennerix.thirdparty.platform.cache.PaymentAccountRedisKey;
import com.zennerix.thirdparty.platform.config.ThirdPartyConfigProperties;
import com.zennerix.thirdparty.platform.enums.PlatformEnum;
import com.zennerix.thirdparty.platform.service.PaymentAccountBalanceService;

import java.math.BigDecimal;
import java.util.List;
import java.util.Objects;

import lombok.extern.slf4j.Slf4j;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Service;

@Service
@Slf4j
public class PaymentAccountBalanceServiceImpl implements PaymentAccountBalanceService {

    private final ThirdPartyConfigProperties thirdPartyConfigProperties;

    private final RedisStringAdapter redisStringAdapter;

    private final NotifyMessageSender notifyMessageSender;

    @Override
    public void addMoney(String accountId, BigDecimal money) {
        // Scales to hundredths so the counter matches what accountBalanceRemind subtracts; for
        // example, 12.34 becomes 1234.
        BigDecimal multiply = money.multiply(BigDecimal.valueOf(100));
        KeyGenerator keyGenerator = PaymentAccountRedisKey.ACCOUNT_BALANCE.copy().appendKey(accountId);
        redisStringAdapter.increment(keyGenerator, multiply.doubleValue());
    }

    @Async
    @Override
    public void accountBalanceRemind(PlatformEnum platformEnum, String accountId, BigDecimal amount) {
        KeyGenerator keyGenerator = PaymentAccountRedisKey.ACCOUNT_BALANCE.copy().appendKey(accountId);
        // intValue drops anything below a hundredth, so 5.678 becomes 567; increment returns the
        // balance after the subtraction, still scaled by 100.
        int expandMoney = amount.multiply(new BigDecimal(100)).intValue();
        Long balance = redisStringAdapter.increment(keyGenerator, -expandMoney);
        List<String> accountMoneyRemindStage = thirdPartyConfigProperties.getAccountMoneyRemindStage();

        KeyGenerator remindStage = PaymentAccountRedisKey.ACCOUNT_BALANCE_REMIND_STAGE.copy().appendKey(accountId);
        String finalStage = null;
        // Each stage reads "max-min" in whole units and the first stage whose bounds hold the
        // balance wins; the balance is integer-divided by 100 first, so a scaled 7550 reads as 75
        // and matches "100-50".
        for (String stage : accountMoneyRemindStage) {
            String[] moneyRange = stage.split("-");
            String maxValue = moneyRange[0];
            String minValue = moneyRange[1];
            boolean balanceStage = Long.parseLong(minValue) <= balance / 100L && Long.parseLong(maxValue) >= balance / 100L;
            if (balanceStage) {
                finalStage = stage;
                break;
            }
        }
        // A balance outside every stage sends nothing and leaves the remembered stage as it was.
        if (Objects.isNull(finalStage)) {
            return;
        }
        String currStage = redisStringAdapter.get(remindStage, String.class);
        // Only the last alerted stage is kept, so a repeat of the same stage is suppressed, but
        // moving to another stage and back alerts again.
        if (Objects.equals(finalStage, currStage)) {
            log.info("当前阶段已提醒，不再提醒：{}，request：{},balance大致为:{}", currStage, accountId, balance / 100);
            return;
        }
        // The stage is stored before sending, so if the send fails, later calls in the same stage
        // stay silent.
        redisStringAdapter.set(remindStage, finalStage);

        notifyMessageSender.send(NotifyMessageBuilder.textMessage()
                .title("账户余额提醒").content("账户余额提醒:平台" + platformEnum.name() + "\n商户号:" + accountId + "\n当前账户余额：" + balance / 100 + "\n已达到【" + finalStage + "】阶段，\n请注意！！")
                .bindChannel(ChannelBuilder.dingding(thirdPartyConfigProperties.getDingdingUrl()))
                .build());
    }

    @Async
    @Override
    public void accountArrearsRemind(PlatformEnum platformEnum, String account, BigDecimal amount) {
        // The message gives the recharge endpoint, built from serverUrl plus the configured path,
        // with accountId and money query parameters.
        notifyMessageSender.send(NotifyMessageBuilder.textMessage().title("欠费提醒").content("欠费提醒:平台:" + platformEnum.name() + "\n账户：" + account +
                "\n已欠费，请提醒运营充值！！！充值完成后，请调用" + (thirdPartyConfigProperties.getServerUrl() + thirdPartyConfigProperties.getPaymentAccountRecharge()) + "?accountId={商户id}&money={充值的金额}，恢复监控余额信息").bindChannel(ChannelBuilder.dingding(thirdPartyConfigProperties.getDingdingUrl()))
                .build());
    }

    public PaymentAccountBalanceServiceImpl(final ThirdPartyConfigProperties thirdPartyConfigProperties, final RedisStringAdapter redisStringAdapter, final NotifyMessageSender notifyMessageSender) {
        this.thirdPartyConfigProperties = thirdPartyConfigProperties;
        this.redisStringAdapter = redisStringAdapter;
        this.notifyMessageSender = notifyMessageSender;
    }
}
