package com.zennerix.thirdparty.platform.service;

import com.zennerix.thirdparty.platform.enums.PlatformEnum;

import java.math.BigDecimal;

/**
 * Keeps a cached balance per accountId; the balance remind takes the amount just spent, not the
 * remaining balance.
 */
public interface PaymentAccountBalanceService {

    /**
     * 充值
     *
     * @param accountId
     * @param money
     */
    void addMoney(String accountId, BigDecimal money);

    /**
     * 账户余额提醒
     *
     * @param accountId
     * @param money
     */
    void accountBalanceRemind(PlatformEnum platformEnum, String accountId, BigDecimal money);

    /**
     * 账户欠费提醒
     *
     * @param accountId
     * @param money
     */
    void accountArrearsRemind(PlatformEnum platformEnum, String accountId, BigDecimal money);
}
