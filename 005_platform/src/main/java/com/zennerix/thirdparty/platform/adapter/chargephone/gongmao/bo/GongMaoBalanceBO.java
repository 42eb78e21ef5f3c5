/*
 * Holds the gongMao account's available, total and frozen amounts as BigDecimal values.
 */
package com.zennerix.thirdparty.platform.adapter.chargephone.gongmao.bo;

import java.math.BigDecimal;

import lombok.Data;

/**
 * 工猫账户余额
 */
@Data
public class GongMaoBalanceBO {

    private BigDecimal availableAmount;

    private BigDecimal totalAmount;

    private BigDecimal frozenAmount;
}
