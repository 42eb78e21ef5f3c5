/*
 * MyBatis-Plus mapper for payment orders, with a single-row lookup by platform order number; null
 * means no such order exists.
 */
package com.zennerix.thirdparty.platform.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zennerix.thirdparty.platform.model.entity.PaymentOrderV2Entity;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;

/**
 * 支付订单
 */
@Mapper
public interface PaymentOrderV2Mapper extends BaseMapper<PaymentOrderV2Entity> {

    @Select("SELECT * FROM payment_order_v2 WHERE order_no = #{orderNo}")
    PaymentOrderV2Entity getByOrderNo(@Param("orderNo") String orderNo);
}
