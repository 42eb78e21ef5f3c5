/*
 * Performs an electricity top-up through one provider for PlatformEnum.GONG_MAO_ELECTRIC, with
 * ElectricRequest as the request type and ElectricLogEntity as the order type. exec works in a
 * fixed order. It picks a grid name from the province, matches a configured product by face value
 * and grid, and reads the account balance. It then sends a low-balance alert when due and checks
 * funds. Finally it submits the order and writes the provider's order number onto the log row
 * before returning a response. Each checked failure returns a failed Message, and exec changes the
 * passed order and request when the province contains 广西.
 */
package com.zennerix.thirdparty.platform.adapter.electric.gongmao;

import com.zennerix.newidea.component.JSON;
import com.zennerix.newidea.component.bo.Message;
import com.zennerix.newidea.component.notify.NotifyMessageSender;
import com.zennerix.newidea.component.notify.channel.ChannelBuilder;
import com.zennerix.newidea.component.notify.message.NotifyMessageBuilder;
import com.zennerix.newidea.component.notify.message.TextNotifyMessage;
import com.zennerix.thirdparty.platform.adapter.chargephone.gongmao.bo.GongMaoBalanceBO;
import com.zennerix.thirdparty.platform.adapter.chargephone.gongmao.bo.GongMaoOrderResultBO;
import com.zennerix.thirdparty.platform.adapter.chargephone.gongmao.bo.GongMaoResultBO;
import com.zennerix.thirdparty.platform.adapter.context.PlatformContext;
import com.zennerix.thirdparty.platform.adapter.electric.ElectricAction;
import com.zennerix.thirdparty.platform.config.ThirdPartyConfigProperties;
import com.zennerix.thirdparty.platform.constant.CommonConstant;
import com.zennerix.thirdparty.platform.context.ThreadContext;
import com.zennerix.thirdparty.platform.enums.PlatformEnum;
import com.zennerix.thirdparty.platform.facade.request.ElectricRequest;
import com.zennerix.thirdparty.platform.facade.response.ElectricTopUpResponse;
import com.zennerix.thirdparty.platform.mapper.ElectricLogMapper;
import com.zennerix.thirdparty.platform.model.entity.ElectricLogEntity;
import com.zennerix.thirdparty.platform.utils.GongMaoUtil;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class GongMaoElectricAction implements ElectricAction<ElectricRequest, ElectricLogEntity> {

    private static final Logger log = LoggerFactory.getLogger(GongMaoElectricAction.class);

    @Resource
    private NotifyMessageSender notifyMessageSender;

    @Resource
    private ThirdPartyConfigProperties thirdPartyConfigProperties;

    @Resource
    private ElectricLogMapper electricLogMapper;

    @Override
    public PlatformEnum support() {
        return PlatformEnum.GONG_MAO_ELECTRIC;
    }

    @Override
    public Message exec(PlatformContext<ElectricRequest, ElectricLogEntity> context) {
        ElectricRequest request = context.getRequest();
        ElectricLogEntity orderInfo = context.getOrderInfo();
        // Membership is tested against the stored order's province, not the request's. A listed
        // province picks the southern grid name and later adds certType and certNo to the
        // submitted order.
        Boolean southElectric = thirdPartyConfigProperties.getSouthElectric().contains(orderInfo.getProvince());
        String powerGrid;
        if (southElectric) {
            powerGrid = "南方电网";
        } else {
            powerGrid = "国家电网";
        }

        // This overrides the grid but not southElectric, so cert fields below are still sent only
        // when the configured list matched. The renamed province is also what the order sends.
        if (orderInfo.getProvince().contains("广西")) {
            orderInfo.setProvince("广西壮族");
            request.setProvince(orderInfo.getProvince());
            powerGrid = "南方电网";
        }

        BigDecimal amount = request.getAmount();

        //获取进货产品
        String finalPowerGrid = powerGrid;
        // A product matches only on both grid name and face value. Face value is compared with
        // compareTo, so 100 and 100.00 count as equal. The first match in configured list order
        // wins.
        Optional<ThirdPartyConfigProperties.GongMaoElectricDict> electricDictOptional =
                thirdPartyConfigProperties.getGongMaoElectricDictList().stream()
                        .filter(gongMaoElectricDict -> gongMaoElectricDict.getFaceValue().compareTo(amount) ==
                                0 && gongMaoElectricDict.getProductName().equals(finalPowerGrid)).findFirst();
        if (!electricDictOptional.isPresent()) {
            log.error("工猫电费充值失败，匹配不到工猫产品字典：{}", context);
            return Message.build(false).setMessage("工猫电费充值失败，匹配不到工猫产品字典");
        }
        ThirdPartyConfigProperties.GongMaoElectricDict gongMaoElectricDict = electricDictOptional.get();

        // A new helper is built on each call from the current configuration, and both the balance
        // query and the order submission go through it.
        GongMaoUtil gongMaoUtil = new GongMaoUtil(thirdPartyConfigProperties);

        //账户余额读取
        GongMaoBalanceBO balance = gongMaoUtil.getBalance();
        // The balance is read and the alert sent before funds are checked, so a low-balance
        // warning can go out on a call that then fails.
        if (balance == null) {
            log.error("工猫话费充值失败，获取账户余额失败：{}", context);
            return Message.build(false).setMessage("获取工猫账户余额失败");
        }

        // 预警
        remindAccountMoney(balance);

        // 判断 可用余额
        if (balance.getAvailableAmount().compareTo(amount) < 0) {
            // Reached when available funds are below the requested amount, for example 80
            // available against a 100 top-up.
            log.error("工猫话费充值失败，充值余额不足：{}", request);
            return Message.build(false).setMessage("充值余额不足");
        }

        //下单
        String province = request.getProvince().replaceAll("省", "");
        String city = request.getCity().replaceAll("市", "");
        Map<String, Object> paramMap = new HashMap<>();
        // The platform's requestId is our order number, which the response echoes as requestId; its
        // own number comes back as orderNo. The caller's own number goes back as outOrderNo.
        paramMap.put("requestId", orderInfo.getOrderNo());
        // The face value sent comes from the matched dictionary entry. It equals the request
        // amount by compareTo but may differ in scale.
        paramMap.put("productId", gongMaoElectricDict.getProductId());
        paramMap.put("faceValue", gongMaoElectricDict.getFaceValue());
        paramMap.put("account", request.getAccount());
        paramMap.put("province", province);
        paramMap.put("city", city);
        // The callback URL is a plain concatenation of server URL and path, so the configuration
        // must supply the separating slash.
        paramMap.put("orderCallbackUrl", thirdPartyConfigProperties.getServerUrl() + thirdPartyConfigProperties.getGongMaoElectricCallbackUrl());
        if (southElectric) {
            paramMap.put("certType", request.getCertType());
            paramMap.put("certNo", request.getCertNo());
        }

        String body = gongMaoUtil.submitOrder(paramMap);
        // A null body means the submission call produced no response, and the failure is tagged
        // THIRD_PARTY_500 to set it apart from a provider rejection.
        if (Objects.isNull(body)) {
            return Message.build(false)
                    .setBizCode(CommonConstant.THIRD_PARTY_500)
                    .setMessage("调用第三方电费充值失败");
        }
        GongMaoResultBO gongMaoResultBO = JSON.parseObject(body, GongMaoResultBO.class);
        // A reply counts as success only when code is null and success is true. Any non-null code
        // fails even if success is set, and the raw body then becomes the failure message.
        if (Objects.isNull(gongMaoResultBO) || Objects.nonNull(gongMaoResultBO.getCode()) || !gongMaoResultBO.getSuccess()) {
            return Message.build(false).setMessage(body);
        }
        // data is written back to JSON and parsed again to read it as an order result. The log row
        // is updated only after the provider has accepted the order.
        GongMaoOrderResultBO resultBO = JSON.parseObject(JSON.toJSONString(gongMaoResultBO.getData()), GongMaoOrderResultBO.class);
        this.updateElectricLog(orderInfo.getId(), resultBO.getOrderNo());

        ElectricTopUpResponse response = new ElectricTopUpResponse();
        // The response requestId comes from the thread context rather than from the context
        // object's own requestId.
        response.setRequestId(ThreadContext.getRequestId());
        response.setSuccess(Boolean.TRUE);
        response.setAccount(request.getAccount());
        response.setAmount(request.getAmount());
        response.setOrderNo(orderInfo.getOrderNo());
        response.setOutOrderNo(request.getOrderNo());
        return Message.build().addParam(CommonConstant.RESULT_DTO, response);
    }

    /**
     * 更新三方订单号
     */
    private void updateElectricLog(Long id, String outOrderNo) {
        // A fresh entity with only id and thirdPartyOrderNo set is passed, not the in-memory
        // orderInfo, whose province exec may have renamed.
        ElectricLogEntity electricLogEntity = new ElectricLogEntity();
        electricLogEntity.setId(id);
        electricLogEntity.setThirdPartyOrderNo(outOrderNo);
        this.electricLogMapper.updateById(electricLogEntity);
    }

    /**
     * 判断 账户余额
     */
    private void remindAccountMoney(GongMaoBalanceBO balance) {
        // The alert fires when available funds are at or below the configured threshold, so 500
        // available against a threshold of 500 triggers it. The available amount is dereferenced
        // by this comparison.
        if (Objects.nonNull(balance) && balance.getAvailableAmount().compareTo(thirdPartyConfigProperties.getAccountBalanceRemind()) <= 0) {
            // The text shows ZERO for a null total or frozen amount and ends with the thread's
            // requestId. It goes to the channel built from the configured dingding URL.
            notifyMessageSender.send(NotifyMessageBuilder.textMessage().title("工猫平台余额预警")
                    .content("工猫平台余额预警：\n当前可用金额" + (balance.getAvailableAmount() == null?
                            BigDecimal.ZERO:balance.getAvailableAmount()) + "\n" + "当前总金额" + (balance.getTotalAmount() == null?
                            BigDecimal.ZERO:balance.getTotalAmount()) + "\n" + "当前冻结金额" + (balance.getFrozenAmount() == null?
                            BigDecimal.ZERO:balance.getFrozenAmount()) + "\n请及时充值！！！！！\n" +
                            "requestId:" + ThreadContext.getRequestId())
                    .bindChannel(ChannelBuilder.dingding(thirdPartyConfigProperties.getDingdingUrl()))
                    .build());
        }
    }
}
