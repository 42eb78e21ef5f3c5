/*
 * MyBatis-Plus mapper for failed third-party calls. queryReadyItemList pages by key: pass 0 first,
 * then the largest id from the previous page. This walks, in id order, the status-0 rows whose
 * next_retry_time has passed by the database clock.
 */
package com.zennerix.thirdparty.platform.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zennerix.thirdparty.platform.model.entity.ThirdPartyFailLogEntity;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;

/**
 * 第三方调用失败记录
 */
@Mapper
public interface ThirdPartyFailLogMapper extends BaseMapper<ThirdPartyFailLogEntity> {

    /**
     * Returns null when no row matches; MyBatis throws if several do.
     */
    @Select("SELECT * FROM third_party_fail_log WHERE request_id = #{requestId}")
    ThirdPartyFailLogEntity getByRequestId(@Param("requestId") String requestId);

    /**
     * 到期等待重试的记录，按id升序
     */
    @Select("SELECT * FROM third_party_fail_log WHERE status = 0 AND next_retry_time <= CURRENT_TIMESTAMP"
            + " AND id > #{lastRecordId} ORDER BY id LIMIT #{limit}")
    List<ThirdPartyFailLogEntity> queryReadyItemList(@Param("lastRecordId") Long lastRecordId, @Param("limit") int limit);
}
