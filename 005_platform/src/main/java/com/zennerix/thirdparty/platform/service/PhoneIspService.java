/*
 * Looks up a phone number's carrier and returns the outcome as a Message.
 */
package com.zennerix.thirdparty.platform.service;

import com.zennerix.newidea.component.bo.Message;

public interface PhoneIspService {

    Message getPhoneIsp(String phone);
}
