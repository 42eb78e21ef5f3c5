/*
 * Result of preparing a payment, holding a link and a WxAppletResponse besides the inherited
 * BaseResponse fields.
 */
package com.zennerix.thirdparty.platform.facade.response;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class PrePaymentResponse extends BaseResponse {

    private String link;

    private WxAppletResponse wxAppletResponse;
}
