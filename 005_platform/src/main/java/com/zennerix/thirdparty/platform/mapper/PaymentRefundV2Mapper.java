/*
 * MyBatis-Plus mapper for refund orders, with a single-row lookup by refund order number; null
 * means no such refund exists.
 */
package com.zennerix.thirdparty.platform.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zennerix.thirdparty.platform.model.entity.PaymentRefundV2Entity;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;

/**
 * 退款订单
 */
@Mapper
public interface PaymentRefundV2Mapper extends BaseMapper<PaymentRefundV2Entity> {

    @Select("SELECT * FROM payment_refund_v2 WHERE refund_order_no = #{refundOrderNo}")
    PaymentRefundV2Entity getByRefundOrderNo(@Param("refundOrderNo") String refundOrderNo);
}
