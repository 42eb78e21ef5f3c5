package com.zennerix.thirdparty.grant.facade.dto;

import java.io.Serializable;

import lombok.Data;

/**
 * 授权服务调用结果
 */
@Data
public class GrantMessage implements Serializable {
}
