/*
 * Holds one named template message field, with its value and an optional display color.
 */
package com.zennerix.thirdparty.grant.facade.param;

import java.io.Serializable;

import lombok.Data;

/**
 * 模板消息数据
 */
@Data
public class WechatMpTemplateData implements Serializable {

    private String name;

    private String value;

    private String color;
}
