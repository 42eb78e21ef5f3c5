package com.zennerix.thirdparty.platform.callback.param;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Data;

/**
 * 鲤吧电费回调
 */
@Data
public class LiBaCallbackParam {

    /**
     * 我方订单号
     */
    @JsonProperty("out_trade_no")
    private String outTradeNo;

    /**
     * 鲤吧订单号
     */
    @JsonProperty("trade_no")
    private String tradeNo;

    /**
     * LiBaStatusEnum
     */
    @JsonProperty("status")
    private Integer status;
}
