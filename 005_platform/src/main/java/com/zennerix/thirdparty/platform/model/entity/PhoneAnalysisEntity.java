/*
 * Maps one row of phone_analysis, which links the first seven digits of a phone number to its
 * carrier.
 */
package com.zennerix.thirdparty.platform.model.entity;

import com.baomidou.mybatisplus.annotation.TableName;

import java.io.Serializable;

import lombok.Data;

/**
 * 手机号段归属
 */
@Data
@TableName("phone_analysis")
public class PhoneAnalysisEntity implements Serializable {

    private Long id;

    /**
     * 号码前7位
     */
    private String prefix;

    /**
     * 运营商：移动、联通、电信
     */
    private String isp;
}
