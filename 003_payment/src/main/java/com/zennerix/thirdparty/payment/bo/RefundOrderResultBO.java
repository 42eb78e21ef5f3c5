/*
 * Serializable result holder with Lombok accessors and builder: a request flag, an error message
 * and a refund flag.
 */
package com.zennerix.thirdparty.payment.bo;

import java.io.Serializable;

import lombok.Builder;
import lombok.Data;

@Data
@Builder
public class RefundOrderResultBO implements Serializable {

    private Boolean requestSuccess;

    private String errorMsg;

    private Boolean refundSuccess;
}
