package com.zennerix.thirdparty.payment.facade;

/**
 * <p>风险账户服务</p>
 */
public interface WithdrawGrantRiskService {

    /**
     * <p>判断用户是否绑定取现账户</p>
     * @param openId 账号
     * @param userId 用户ID
     * @return Boolean
     */
    Boolean riskUserBindAccount(String openId, Long userId);
}
