/*
 * MyBatis-Plus mapper for withdrawal flows, with a lookup by withdraw order number and a query by
 * status.
 */
package com.zennerix.thirdparty.platform.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zennerix.thirdparty.platform.model.entity.PaymentWithdrawFlowV2Entity;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;

/**
 * 提现流水
 */
@Mapper
public interface PaymentWithdrawFlowV2Mapper extends BaseMapper<PaymentWithdrawFlowV2Entity> {

    @Select("SELECT * FROM payment_withdraw_flow_v2 WHERE withdraw_order_no = #{withdrawOrderNo}")
    PaymentWithdrawFlowV2Entity getByWithdrawOrderNo(@Param("withdrawOrderNo") String withdrawOrderNo);

    /**
     * Returns every row with the given status, in id order and with no limit, so a large backlog
     * loads as one list.
     */
    @Select("SELECT * FROM payment_withdraw_flow_v2 WHERE status = #{status} ORDER BY id")
    List<PaymentWithdrawFlowV2Entity> getHandlerIngOrder(@Param("status") Integer status);
}
