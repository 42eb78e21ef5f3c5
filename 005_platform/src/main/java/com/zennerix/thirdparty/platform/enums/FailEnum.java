/*
 * Classifies a failure as either a business notification failure or a third-party platform
 * failure, with a Chinese label.
 */
package com.zennerix.thirdparty.platform.enums;

public enum FailEnum {

    BUSINESS_NOTIFY_FAIL("业务通知"),
    PLATFORM_EXEC_FAIL("第三方平台失败");

    private String msg;

    FailEnum(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
