package com.zennerix.thirdparty.payment.facade;

import com.zennerix.newidea.component.bo.Message;
import com.zennerix.thirdparty.payment.param.WithdrawRequest;

/**
 * <p>提现服务</p>
 */
public interface WithdrawFacadeService {

    /**
     * <p>提现申请</p>
     *
     * @param withdrawRequest 提现请求
     * @return Message
     */
    Message withdraw(WithdrawRequest withdrawRequest);

    /**
     * <p>
     * 功能描述：提现接口
     * </p>
     *
     * @param withdrawRequest 提现请求
     * @return Message
     */
    Message withdrawV2(WithdrawRequest withdrawRequest);
}
