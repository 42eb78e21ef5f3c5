/*
 * MyBatis-Plus mapper for number-prefix records.
 */
package com.zennerix.thirdparty.platform.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zennerix.thirdparty.platform.model.entity.PhoneAnalysisEntity;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;

/**
 * 手机号段归属
 */
@Mapper
public interface PhoneAnalysisMapper extends BaseMapper<PhoneAnalysisEntity> {

    /**
     * LIMIT 1 has no ORDER BY, so when a prefix has several rows the database decides which one
     * comes back; returns null when none match.
     */
    @Select("SELECT * FROM phone_analysis WHERE prefix = #{prefix} LIMIT 1")
    PhoneAnalysisEntity getPhoneIspInfo(@Param("prefix") String prefix);
}
