/*
 * Holds an account balance read from the JSON field amount_balance, with accessors generated by
 * Lombok.
 */
package com.zennerix.thirdparty.platform.adapter.electric.liba.bo;

import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

import java.math.BigDecimal;

@Data
public class LiBaCheckAccountBO {

    /**
     * 账户余额
     */
    @JsonProperty("amount_balance")
    private BigDecimal amountBalance;
}
