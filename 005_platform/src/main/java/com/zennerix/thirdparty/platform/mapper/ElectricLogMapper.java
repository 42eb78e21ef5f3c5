/*
 * MyBatis-Plus mapper for electricity top-up records, adding a single-row lookup by platform order
 * number that returns null when none matches.
 */
package com.zennerix.thirdparty.platform.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zennerix.thirdparty.platform.model.entity.ElectricLogEntity;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;

/**
 * 充电费记录
 */
@Mapper
public interface ElectricLogMapper extends BaseMapper<ElectricLogEntity> {

    @Select("SELECT * FROM electric_log WHERE order_no = #{orderNo}")
    ElectricLogEntity getByOrderNo(@Param("orderNo") String orderNo);
}
