/*
 * Checks that WeChat and batch withdrawal error codes map to enum values, falling back to an
 * unknown value for unlisted or null input, and that XinRong coupons are chosen by carrier and
 * face value.
 */
package com.zennerix.thirdparty.platform.enums;

import static org.assertj.core.api.Assertions.assertThat;

import com.zennerix.thirdparty.platform.adapter.chargephone.xinrong.enums.XinRongChargeCouponEnum;
import com.zennerix.thirdparty.platform.adapter.payment.enums.WxErrorEnum;
import com.zennerix.thirdparty.platform.facade.enums.WithdrawErrorTypeEnum;

import java.math.BigDecimal;

import org.junit.jupiter.api.Test;

class ErrorCodeEnumTest {

    @Test
    void wxErrorCodeMapsToWithdrawErrorType() {
        assertThat(WxErrorEnum.toErrorType("SENDNUM_LIMIT")).isEqualTo(WithdrawErrorTypeEnum.WITHDRAW_NUM_LIMIT);
        assertThat(WxErrorEnum.toErrorType("NOTENOUGH")).isEqualTo(WithdrawErrorTypeEnum.BALANCE_NOT_ENOUGH);
        // Matching is case-sensitive: lower-case notenough is not recognised.
        assertThat(WxErrorEnum.toErrorType("notenough")).isEqualTo(WithdrawErrorTypeEnum.UNKNOWN_ERROR);
        assertThat(WxErrorEnum.toErrorType(null)).isEqualTo(WithdrawErrorTypeEnum.UNKNOWN_ERROR);
    }

    @Test
    void batchWithdrawFailReasonFallsBackToUnknow() {
        assertThat(BatchWithdrawErrorEnum.of("TRANSFER_QUOTA_EXCEED")).isEqualTo(BatchWithdrawErrorEnum.TRANSFER_QUOTA_EXCEED);
        // Both an unlisted reason and null give UNKNOW.
        assertThat(BatchWithdrawErrorEnum.of("NO_SUCH_REASON")).isEqualTo(BatchWithdrawErrorEnum.UNKNOW);
        assertThat(BatchWithdrawErrorEnum.of(null)).isEqualTo(BatchWithdrawErrorEnum.UNKNOW);
    }

    @Test
    void xinRongCouponMatchesCarrierAndFaceValue() {
        // A face value of 50.00 matches the 50 coupon, so scale is ignored; 400, or a null
        // carrier, finds no coupon.
        assertThat(XinRongChargeCouponEnum.get("联通", new BigDecimal("50.00"))).isEqualTo(XinRongChargeCouponEnum.MC_U_HFZC_50);
        assertThat(XinRongChargeCouponEnum.get("联通", BigDecimal.valueOf(400))).isNull();
        assertThat(XinRongChargeCouponEnum.get(null, BigDecimal.valueOf(50))).isNull();
    }
}
