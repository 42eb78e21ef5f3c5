/*
 * MyBatis-Plus mapper for business notification records. queryReadyItemList pages by key: pass 0
 * first, then the largest id from the previous page. This walks, in id order, the status-0 rows
 * whose next_notify_time has passed by the database clock.
 */
package com.zennerix.thirdparty.platform.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zennerix.thirdparty.platform.model.entity.BusinessNotifyLogEntity;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;

/**
 * 业务通知记录
 */
@Mapper
public interface BusinessNotifyLogMapper extends BaseMapper<BusinessNotifyLogEntity> {

    /**
     * Returns null when no row matches; MyBatis throws if several do.
     */
    @Select("SELECT * FROM business_notify_log WHERE request_id = #{requestId}")
    BusinessNotifyLogEntity getByRequestId(@Param("requestId") String requestId);

    /**
     * 到期等待通知的记录，按id升序
     */
    @Select("SELECT * FROM business_notify_log WHERE status = 0 AND next_notify_time <= CURRENT_TIMESTAMP"
            + " AND id > #{lastRecordId} ORDER BY id LIMIT #{limit}")
    List<BusinessNotifyLogEntity> queryReadyItemList(@Param("lastRecordId") Long lastRecordId, @Param("limit") int limit);
}
