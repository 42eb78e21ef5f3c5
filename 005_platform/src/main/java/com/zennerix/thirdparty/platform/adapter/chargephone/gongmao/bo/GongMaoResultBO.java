/*
 * Generic gongMao reply: a success flag, a code, a message and an untyped data payload.
 */
package com.zennerix.thirdparty.platform.adapter.chargephone.gongmao.bo;

import lombok.Data;

/**
 * 工猫接口返回：成功时code为空
 */
@Data
public class GongMaoResultBO {

    private Boolean success;

    private String code;

    private String message;

    private Object data;
}
