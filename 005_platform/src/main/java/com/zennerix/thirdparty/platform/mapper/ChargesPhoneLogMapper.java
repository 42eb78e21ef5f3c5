/*
 * MyBatis-Plus mapper for phone top-up records, adding a single-row lookup by platform order
 * number that returns null when no row matches.
 */
package com.zennerix.thirdparty.platform.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zennerix.thirdparty.platform.model.entity.ChargesPhoneLogEntity;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;

/**
 * 充话费记录
 */
@Mapper
public interface ChargesPhoneLogMapper extends BaseMapper<ChargesPhoneLogEntity> {

    @Select("SELECT * FROM charges_phone_log WHERE order_no = #{orderNo}")
    ChargesPhoneLogEntity getByOrderNo(@Param("orderNo") String orderNo);
}
