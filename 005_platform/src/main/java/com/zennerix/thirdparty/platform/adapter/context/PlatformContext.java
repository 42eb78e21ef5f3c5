/*
 * Carries one platform call's inputs from caller to adapter: a request of type T, an order record
 * of type O, a notification URL and type, a mock flag, a sync flag and an extra string. Every
 * field is set through a setter, and each one starts null except sync, so callers must fill what
 * the adapter reads.
 */
package com.zennerix.thirdparty.platform.adapter.context;

import com.zennerix.thirdparty.platform.facade.enums.NotifyTypeEnum;

import io.swagger.annotations.ApiModelProperty;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Lombok derives toString, equals and hashCode from every field, so the request and order objects
 * take part in comparison and logging.
 */
@ToString
@EqualsAndHashCode
public class PlatformContext<T, O>{

    private String requestId;

    private Boolean mock;

    @ApiModelProperty("业务方通知地址")
    private String notifyUrl;

    @ApiModelProperty("通知类型")
    private NotifyTypeEnum notifyType;

    private O orderInfo;

    private T request;

    /**
     * Starts as TRUE; Lombok supplies only the getter here, because setSync below is written by
     * hand and Lombok skips a setter that already exists.
     */
    @Getter
    @Setter
    @ApiModelProperty("同步返回结果，例如需要支付链接，false的案例为冲话费之类的需要回调才知道结果的平台，业务方无需关心")
    private Boolean sync = Boolean.TRUE;

    private String extStr;

    public String getRequestId() {
        return requestId;
    }

    public Boolean getMock() {
        return mock;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public NotifyTypeEnum getNotifyType() {
        return notifyType;
    }

    public O getOrderInfo() {
        return orderInfo;
    }

    public T getRequest() {
        return request;
    }

    public String getExtStr() {
        return extStr;
    }

    public void setRequestId(final String requestId) {
        this.requestId = requestId;
    }

    public void setMock(final Boolean mock) {
        this.mock = mock;
    }

    public void setNotifyUrl(final String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public void setNotifyType(final NotifyTypeEnum notifyType) {
        this.notifyType = notifyType;
    }

    public void setOrderInfo(final O orderInfo) {
        this.orderInfo = orderInfo;
    }

    public void setRequest(final T request) {
        this.request = request;
    }

    public void setSync(final Boolean sync) {
        this.sync = sync;
    }

    public void setExtStr(final String extStr) {
        this.extStr = extStr;
    }
}
