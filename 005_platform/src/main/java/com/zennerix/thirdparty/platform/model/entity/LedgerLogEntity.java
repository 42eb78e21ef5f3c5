/*
 * Row of ledger_log: one amount booked against a pay platform and account, with its type and
 * creation time.
 */
package com.zennerix.thirdparty.platform.model.entity;

import com.baomidou.mybatisplus.annotation.TableName;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

import lombok.Data;

/**
 * 账务本
 */
@Data
@TableName("ledger_log")
public class LedgerLogEntity implements Serializable {

    private Long id;

    /**
     * LegerTypeEnum的名称
     */
    private String legerType;

    private String payPlatform;

    private String accountId;

    private BigDecimal amount;

    private Date createTime;
}
