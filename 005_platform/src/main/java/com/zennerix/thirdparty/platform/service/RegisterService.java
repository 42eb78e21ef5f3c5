/*
 * Declares one contract: a RegisterNotifyParam goes in, a boxed Boolean comes back.
 */
package com.zennerix.thirdparty.platform.service;

import com.zennerix.thirdparty.platform.facade.request.RegisterNotifyParam;

public interface RegisterService {

    Boolean registerNotify(RegisterNotifyParam param);
}
