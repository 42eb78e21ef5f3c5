/*
 * Holds the key generators for an account's cached balance and for its reminder stage; the private
 * constructor blocks instantiation.
 */
package com.zennerix.thirdparty.platform.cache;

import com.zennerix.newidea.component.redis.KeyGenerator;

/**
 * 支付账户余额缓存键，按商户号追加
 */
public final class PaymentAccountRedisKey {

    public static final KeyGenerator ACCOUNT_BALANCE = KeyGenerator.build("thirdparty:account:balance");

    public static final KeyGenerator ACCOUNT_BALANCE_REMIND_STAGE = KeyGenerator.build("thirdparty:account:remind");

    private PaymentAccountRedisKey() {
    }
}
