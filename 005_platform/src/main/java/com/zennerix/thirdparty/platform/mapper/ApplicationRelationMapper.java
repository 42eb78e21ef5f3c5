/*
 * MyBatis-Plus mapper for application_relation, with a lookup of one application's row by name.
 */
package com.zennerix.thirdparty.platform.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zennerix.thirdparty.platform.model.entity.ApplicationRelationEntity;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;

/**
 * 业务方应用与通知地址
 */
@Mapper
public interface ApplicationRelationMapper extends BaseMapper<ApplicationRelationEntity> {

    /**
     * Returns null when no row matches; if several rows match, MyBatis throws instead of picking
     * one.
     */
    @Select("SELECT * FROM application_relation WHERE application = #{application}")
    ApplicationRelationEntity getByApplication(@Param("application") String application);
}
