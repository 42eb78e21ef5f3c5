/*
 * Fixed catalog of phone top-up products, each constant pairing a carrier name with a face value.
 * get scans values() in declaration order and returns the first constant whose carrier and amount
 * both match. This lets callers turn a carrier and amount into a constant.
 */
package com.zennerix.thirdparty.platform.adapter.chargephone.xinrong.enums;

import java.math.BigDecimal;
import java.util.Objects;

public enum XinRongChargeCouponEnum {
	MC_M_HFZC_5("移动",BigDecimal.valueOf(5)),
	MC_M_HFZC_10("移动",BigDecimal.valueOf(10)),
	MC_M_HFZC_20("移动",BigDecimal.valueOf(20)),
	MC_M_HFZC_30("移动",BigDecimal.valueOf(30)),
	MC_M_HFZC_50("移动",BigDecimal.valueOf(50)),
	MC_M_HFZC_100("移动",BigDecimal.valueOf(100)),
	MC_M_HFZC_200("移动",BigDecimal.valueOf(200)),
	MC_M_HFZC_300("移动",BigDecimal.valueOf(300)),
	MC_M_HFZC_400("移动",BigDecimal.valueOf(400)),
	MC_M_HFZC_500("移动",BigDecimal.valueOf(500)),
	/**
	 * 联通 and 电信 have no 400 entry, unlike 移动, so get returns null for them at that amount.
	 */
	MC_U_HFZC_5("联通",BigDecimal.valueOf(5)),
	MC_U_HFZC_10("联通",BigDecimal.valueOf(10)),
	MC_U_HFZC_20("联通",BigDecimal.valueOf(20)),
	MC_U_HFZC_30("联通",BigDecimal.valueOf(30)),
	MC_U_HFZC_50("联通",BigDecimal.valueOf(50)),
	MC_U_HFZC_100("联通",BigDecimal.valueOf(100)),
	MC_U_HFZC_200("联通",BigDecimal.valueOf(200)),
	MC_U_HFZC_300("联通",BigDecimal.valueOf(300)),
	MC_U_HFZC_500("联通",BigDecimal.valueOf(500)),
	MC_T_HFZC_5("电信",BigDecimal.valueOf(5)),
	MC_T_HFZC_10("电信",BigDecimal.valueOf(10)),
	MC_T_HFZC_20("电信",BigDecimal.valueOf(20)),
	MC_T_HFZC_30("电信",BigDecimal.valueOf(30)),
	MC_T_HFZC_50("电信",BigDecimal.valueOf(50)),
	MC_T_HFZC_100("电信",BigDecimal.valueOf(100)),
	MC_T_HFZC_200("电信",BigDecimal.valueOf(200)),
	MC_T_HFZC_300("电信",BigDecimal.valueOf(300)),
	MC_T_HFZC_500("电信",BigDecimal.valueOf(500));

	/**
	 * Carrier is compared with Objects.equals, so a null carrier matches nothing. Amount is
	 * compared with compareTo, so scale is ignored: ("移动", 10.00) returns MC_M_HFZC_10. A null
	 * amount throws NullPointerException once the carrier matches.
	 */
	public static XinRongChargeCouponEnum get(String carrier, BigDecimal amount) {
		for (XinRongChargeCouponEnum value : values()) {
			if (Objects.equals(carrier, value.getCarrier()) && amount.compareTo(value.getAmount()) == 0) {
				return value;
			}
		}
		return null;
	}
	/**
	 *运营商
	 */
	private String carrier;

	/**
	 * 面值
	 */
	private BigDecimal amount;

	XinRongChargeCouponEnum(String carrier,BigDecimal amount){
		this.carrier = carrier;
		this.amount = amount;
	}

	public String getCarrier() {
		return carrier;
	}

	public BigDecimal getAmount() {
		return amount;
	}
}
