/*
 * Kind of business notice; its name is sent as RequestBodyBO.type.
 */
package com.zennerix.thirdparty.platform.facade.enums;

/**
 * 通知业务方的类型
 */
public enum NotifyTypeEnum {

    PAYMENT,

    REFUND,

    WITHDRAW,

    CHARGE_PHONE,

    ELECTRIC
}
