/*
 * Jackson-mapped holder for a provider's create-order reply, binding its snake_case JSON keys to
 * camelCase fields; Lombok @Data generates the accessors.
 */
package com.zennerix.thirdparty.platform.adapter.chargephone.xinrong.bo;

import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

import java.math.BigDecimal;

@Data
public class XinRongCreateOrderBO {
    /**
     * 提供方返回值，外部订单号
     */
    @JsonProperty("out_logno")
    private String outLogNo;

    @JsonProperty("logno")
    private String logNo;

    @JsonProperty("paytime")

    private Long payTime;

    /**
     * BigDecimal keeps the amount exact, with no floating-point rounding.
     */
    @JsonProperty("money")
    private BigDecimal money;
}
