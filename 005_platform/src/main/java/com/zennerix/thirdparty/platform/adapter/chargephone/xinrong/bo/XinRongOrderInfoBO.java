/*
 * Jackson-mapped holder for an order query result, binding the provider's snake_case keys such as
 * out_logno and sellmoney to fields; Lombok @Data generates getters, setters, equals and hashCode.
 */
package com.zennerix.thirdparty.platform.adapter.chargephone.xinrong.bo;

import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

import java.math.BigDecimal;

@Data
public class XinRongOrderInfoBO {
    /**
     * 0 等待支付，1成功,2.失败
     */
    @JsonProperty("status")
    private Integer status;
    /**
     * 提供方返回值，外部订单号
     */
    @JsonProperty("out_logno")
    private String outLogNo;

    @JsonProperty("logno")
    private String logNo;

    /**
     * paytime arrives as a JSON number and is kept as a Long, with no date conversion here.
     */
    @JsonProperty("paytime")
    private Long payTime;
    /**
     * 面值
     */
    @JsonProperty("money")
    private BigDecimal money;

    /**
     * 售价
     */
    @JsonProperty("sellmoney")
    private BigDecimal sellMoney;
    /**
     * 订单编号
     */
    @JsonProperty("ordersn")
    private String orderSn;
}
