package com.zennerix.thirdparty.grant.facade.dto;

import java.io.Serializable;

import lombok.Data;

/**
 * 小程序授权结果
 */
@Data
public class MiniProgramAuthDTO implements Serializable {
}
