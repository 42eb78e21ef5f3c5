/*
 * Moves refund orders and withdrawal flows between statuses. Each public method names a target
 * status and delegates to updateRefund or updateWithdraw. Those load the row by its order number,
 * log and stop if it is missing, and otherwise update that row by id with the status, third-party
 * number and error text.
 */
package com.zennerix.thirdparty.platform.service.impl;

import com.zennerix.thirdparty.platform.enums.OrderStatusEnum;
import com.zennerix.thirdparty.platform.enums.PaymentWithdrawStatusEnum;
import com.zennerix.thirdparty.platform.mapper.PaymentRefundV2Mapper;
import com.zennerix.thirdparty.platform.mapper.PaymentWithdrawFlowV2Mapper;
import com.zennerix.thirdparty.platform.model.entity.PaymentRefundV2Entity;
import com.zennerix.thirdparty.platform.model.entity.PaymentWithdrawFlowV2Entity;
import com.zennerix.thirdparty.platform.service.PaymentService;

import java.util.Objects;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.springframework.stereotype.Service;

@Slf4j
@Service
@AllArgsConstructor
public class PaymentServiceImpl implements PaymentService {

    private final PaymentRefundV2Mapper paymentRefundV2Mapper;

    private final PaymentWithdrawFlowV2Mapper paymentWithdrawFlowV2Mapper;

    @Override
    public void updateRefundOrderSuccess(String refundOrderNo, String thirdOrderNo) {
        // Of the refund updates, only the success path passes a third-party refund number; the
        // others pass null for it.
        updateRefund(refundOrderNo, OrderStatusEnum.SUCCESS, thirdOrderNo, null);
    }

    @Override
    public void updateRefundOrderRefundIng(String refundOrderNo) {
        updateRefund(refundOrderNo, OrderStatusEnum.HANDLER_ING, null, null);
    }

    @Override
    public void updateRefundOrderFail(String refundOrderNo, String errorMsg) {
        updateRefund(refundOrderNo, OrderStatusEnum.FAIL, null, errorMsg);
    }

    @Override
    public void updateWithdrawOrderSuccess(String withdrawOrderNo) {
        updateWithdraw(withdrawOrderNo, PaymentWithdrawStatusEnum.SUCCESS, null, null);
    }

    @Override
    public void updateWithdrawOrderHandlerIng(String withdrawNo, String thirdOrderNo) {
        // For withdrawals, the third-party number is passed at the handling step, not at success.
        updateWithdraw(withdrawNo, PaymentWithdrawStatusEnum.HANDLER_ING, thirdOrderNo, null);
    }

    @Override
    public void updateWithdrawOrderFail(String withdrawNo, String errorMsg) {
        // The error text is stored as given: updateWithdrawOrderFail("W1", "NOTENOUGH") sets flow
        // W1 to FAIL with errorMsg NOTENOUGH.
        updateWithdraw(withdrawNo, PaymentWithdrawStatusEnum.FAIL, null, errorMsg);
    }

    private void updateRefund(String refundOrderNo, OrderStatusEnum status, String thirdOrderNo, String errorMsg) {
        PaymentRefundV2Entity refund = paymentRefundV2Mapper.getByRefundOrderNo(refundOrderNo);
        // A missing order is only logged at error level; the caller gets no exception and cannot
        // tell that the update was skipped.
        if (Objects.isNull(refund)) {
            log.error("退款订单[{}]不存在，状态未更新为{}", refundOrderNo, status);
            return;
        }
        // The update is built from a new entity that holds just the id and the three changed
        // fields, not from the loaded row.
        PaymentRefundV2Entity update = new PaymentRefundV2Entity();
        update.setId(refund.getId());
        update.setStatus(status.getCode());
        update.setThirdPartyOrderNo(thirdOrderNo);
        update.setErrorMsg(errorMsg);
        paymentRefundV2Mapper.updateById(update);
    }

    /**
     * Same steps as updateRefund, run against the withdrawal flow table and keyed by
     * withdrawOrderNo.
     */
    private void updateWithdraw(String withdrawNo, PaymentWithdrawStatusEnum status, String thirdOrderNo, String errorMsg) {
        PaymentWithdrawFlowV2Entity flow = paymentWithdrawFlowV2Mapper.getByWithdrawOrderNo(withdrawNo);
        if (Objects.isNull(flow)) {
            log.error("提现订单[{}]不存在，状态未更新为{}", withdrawNo, status);
            return;
        }
        PaymentWithdrawFlowV2Entity update = new PaymentWithdrawFlowV2Entity();
        update.setId(flow.getId());
        update.setStatus(status.getCode());
        update.setThirdPartyOrderNo(thirdOrderNo);
        update.setErrorMsg(errorMsg);
        paymentWithdrawFlowV2Mapper.updateById(update);
    }
}
