package com.zennerix.thirdparty.grant.facade.param;

import java.io.Serializable;

import lombok.Data;

/**
 * 小程序用户信息参数
 */
@Data
public class MiniAppAuthParam implements Serializable {
}
