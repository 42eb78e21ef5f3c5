/*
 * Contract for writing one ledger-book entry, described by a LegerLogParam.
 */
package com.zennerix.thirdparty.platform.service;

import com.zennerix.thirdparty.platform.model.param.LegerLogParam;

public interface LedgerLogService {

    /**
     * 写入账务本
     */
    void insertLedgerLog(LegerLogParam legerLogParam);

}
