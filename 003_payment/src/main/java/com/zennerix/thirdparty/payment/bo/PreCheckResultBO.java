package com.zennerix.thirdparty.payment.bo;

import java.io.Serializable;

import lombok.Data;

/**
 * 支付前检查结果
 */
@Data
public class PreCheckResultBO implements Serializable {
}
