package com.zennerix.thirdparty.platform.queue.bo;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 发给业务方的通知内容
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class RequestBodyBO implements Serializable {

    /**
     * NotifyTypeEnum的名称
     */
    private String type;

    /**
     * 结果JSON
     */
    private String result;
}
