/*
 * Writes one ledger row per call, copying type, platform, account and amount from the parameter
 * and stamping the current time.
 */
package com.zennerix.thirdparty.platform.service.impl;

import com.zennerix.thirdparty.platform.mapper.LedgerLogMapper;
import com.zennerix.thirdparty.platform.model.entity.LedgerLogEntity;
import com.zennerix.thirdparty.platform.model.param.LegerLogParam;
import com.zennerix.thirdparty.platform.service.LedgerLogService;

import java.util.Date;

import lombok.AllArgsConstructor;
import org.springframework.stereotype.Service;

@Service
@AllArgsConstructor
public class LedgerLogServiceImpl implements LedgerLogService {

    private final LedgerLogMapper ledgerLogMapper;

    @Override
    public void insertLedgerLog(LegerLogParam legerLogParam) {
        LedgerLogEntity entity = new LedgerLogEntity();
        // The enum name is stored, so REFUND becomes the text "REFUND"; a null type throws
        // NullPointerException here, before anything is inserted.
        entity.setLegerType(legerLogParam.getLegerTypeEnum().name());
        entity.setPayPlatform(legerLogParam.getPayPlatform());
        entity.setAccountId(legerLogParam.getAccountId());
        entity.setAmount(legerLogParam.getAmount());
        // The time is taken when the row is inserted, not supplied by the caller.
        entity.setCreateTime(new Date());
        ledgerLogMapper.insert(entity);
    }
}
