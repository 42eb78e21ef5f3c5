package com.zennerix.thirdparty.platform.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zennerix.thirdparty.platform.model.entity.LedgerLogEntity;

import org.apache.ibatis.annotations.Mapper;

/**
 * 账务本
 */
@Mapper
public interface LedgerLogMapper extends BaseMapper<LedgerLogEntity> {
}
