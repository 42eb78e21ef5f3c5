package com.zennerix.thirdparty.grant.facade.param;

import java.io.Serializable;

import lombok.Data;

/**
 * 小程序授权参数
 */
@Data
public class MiniProgramAuthParam implements Serializable {
}
