package com.zennerix.thirdparty.payment.param;

import java.io.Serializable;

import lombok.Data;

/**
 * 提现请求
 */
@Data
public class WithdrawRequest implements Serializable {
}
