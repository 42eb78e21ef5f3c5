/*
 * Serializable record of how a charge binds to an account. Outside the package it is built through
 * Lombok's builder or the no-args constructor, since the all-args constructor is package-private.
 */
package com.zennerix.thirdparty.payment.param;

import com.zennerix.thirdparty.payment.enums.PaymentSceneEnum;

import java.io.Serializable;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 扣款与账户绑定的关系
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor(access = AccessLevel.PACKAGE)
public class BindAccountRelation implements Serializable{

    /**
     * A list of these relations is what the payment facade's register method receives.
     */
    private Long accountId;
    private PaymentSceneEnum scene;
    private String serviceName;
    private String srcApp;

}
