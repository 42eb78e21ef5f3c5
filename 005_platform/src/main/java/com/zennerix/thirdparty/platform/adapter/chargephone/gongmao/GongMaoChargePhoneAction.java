/*
 * Tops up a phone number through the GongMao platform. exec looks up the carrier from the number's
 * first seven digits and picks the configured product whose carrier and face value match. It then
 * checks the account balance, sending a low-balance alert when needed, and submits the order. On
 * success it stores the platform's order number on the charge log row. Failures before submission
 * return a false Message with a reason, while submission failures are tagged THIRD_PARTY_500.
 */
package com.zennerix.thirdparty.platform.adapter.chargephone.gongmao;

import com.zennerix.newidea.component.JSON;
import com.zennerix.newidea.component.bo.Message;
import com.zennerix.newidea.component.notify.NotifyMessageSender;
import com.zennerix.newidea.component.notify.channel.ChannelBuilder;
import com.zennerix.newidea.component.notify.message.NotifyMessageBuilder;
import com.zennerix.thirdparty.platform.adapter.chargephone.ChargePhoneAction;
import com.zennerix.thirdparty.platform.adapter.chargephone.gongmao.bo.GongMaoBalanceBO;
import com.zennerix.thirdparty.platform.adapter.chargephone.gongmao.bo.GongMaoOrderResultBO;
import com.zennerix.thirdparty.platform.adapter.chargephone.gongmao.bo.GongMaoResultBO;
import com.zennerix.thirdparty.platform.adapter.context.PlatformContext;
import com.zennerix.thirdparty.platform.config.ThirdPartyConfigProperties;
import com.zennerix.thirdparty.platform.constant.CommonConstant;
import com.zennerix.thirdparty.platform.context.ThreadContext;
import com.zennerix.thirdparty.platform.enums.PlatformEnum;
import com.zennerix.thirdparty.platform.facade.request.ChargePhoneRequest;
import com.zennerix.thirdparty.platform.facade.response.ChargePhoneTopUpResponse;
import com.zennerix.thirdparty.platform.mapper.ChargesPhoneLogMapper;
import com.zennerix.thirdparty.platform.mapper.PhoneAnalysisMapper;
import com.zennerix.thirdparty.platform.model.entity.ChargesPhoneLogEntity;
import com.zennerix.thirdparty.platform.model.entity.PhoneAnalysisEntity;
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
public class GongMaoChargePhoneAction implements ChargePhoneAction<ChargePhoneRequest, ChargesPhoneLogEntity> {
	private static final Logger log = LoggerFactory.getLogger(GongMaoChargePhoneAction.class);

	@Resource
	private NotifyMessageSender                    notifyMessageSender;
	@Resource
	private ChargesPhoneLogMapper                  chargesPhoneLogMapper;
	@Resource
	private ThirdPartyConfigProperties             thirdPartyConfigProperties;
	@Resource
	private PhoneAnalysisMapper                    phoneAnalysisMapper;



	@Override
	public PlatformEnum support() {
		return PlatformEnum.GONG_MAO_CHARGE_PHONE;
	}

	@Override
	public Message exec(PlatformContext<ChargePhoneRequest, ChargesPhoneLogEntity> context) {
		ChargePhoneRequest request = context.getRequest();
		ChargesPhoneLogEntity orderInfo = context.getOrderInfo();

		BigDecimal             money                  = request.getMoney();
		String                 phoneNo                = request.getPhoneNo();

		String carrier = getPhoneCarrier(phoneNo);

		// compareTo is used rather than equals, so a face value of 50.00 matches a requested 50;
		// if several entries fit, the first one wins.
		Optional<ThirdPartyConfigProperties.GongMaoChargePhoneDict> chargePhoneDictOptional = thirdPartyConfigProperties.getGongMaoChargePhoneDictList().stream()
																														.filter(gongMaoChargePhoneDict ->
																																Objects.equals(gongMaoChargePhoneDict.getPhoneCarrier(), carrier)
																														&& gongMaoChargePhoneDict.getFaceValue().compareTo(money) == 0).findFirst();

		if (!chargePhoneDictOptional.isPresent()) {
			log.error("工猫话费充值失败，匹配不到工猫产品字典：{}，carrier：{}", context, carrier);
			return Message.build(false).setMessage("工猫话费充值失败，匹配不到工猫产品字典");
		}
		final ThirdPartyConfigProperties.GongMaoChargePhoneDict gongMaoChargePhoneDict = chargePhoneDictOptional.get();
		GongMaoUtil gongMaoUtil = new GongMaoUtil(thirdPartyConfigProperties);

		GongMaoBalanceBO balance = gongMaoUtil.getBalance();
		if (balance == null) {
			log.error("工猫话费充值失败，获取账户余额失败：{}", context);
			return Message.build(false).setMessage("获取工猫账户余额失败");
		}
		// The alert runs before the sufficiency check, so a low balance is reported even when this
		// top-up then fails for lack of funds.
		remindAccountMoney(balance);

		// Fails only when the available amount is strictly less than the requested money; an equal
		// balance proceeds.
		if (balance.getAvailableAmount().compareTo(money) < 0) {
			log.error("工猫话费充值失败，充值余额不足：{}", request);
			return Message.build(false).setMessage("充值余额不足");
		}

		// 请求参数初始化
		Map<String, Object> paramMap = new HashMap<>();
		// GongMao receives the internal log's order number as requestId, while the caller's own
		// order number is only echoed back as outOrderNo in the response.
		paramMap.put("requestId", orderInfo.getOrderNo());
		paramMap.put("productId", gongMaoChargePhoneDict.getProductId());
		paramMap.put("faceValue", gongMaoChargePhoneDict.getFaceValue());
		paramMap.put("account", phoneNo);
		// The callback target is the server URL joined directly to the configured path, with no
		// separator added.
		paramMap.put("orderCallbackUrl", thirdPartyConfigProperties.getServerUrl() + thirdPartyConfigProperties.getGongMaoChargePhoneCallbackUrl());
		// 第三方返回
		String body = gongMaoUtil.submitOrder(paramMap);
		if (Objects.isNull(body)) {
			return Message.build(false).setBizCode(CommonConstant.THIRD_PARTY_500).setMessage("调用第三方话费充值失败");
		}
		GongMaoResultBO gongMaoResultBO = JSON.parseObject(body, GongMaoResultBO.class);

		// Success needs a parsed result with no code and success true; otherwise the raw body
		// becomes the failure message.
		if (Objects.isNull(gongMaoResultBO) || Objects.nonNull(gongMaoResultBO.getCode()) || !gongMaoResultBO.getSuccess()) {
			return Message.build(false).setBizCode(CommonConstant.THIRD_PARTY_500).setMessage(body);
		}

		// The data payload is serialized back to JSON and parsed again to convert it into
		// GongMaoOrderResultBO.
		GongMaoOrderResultBO resultBO = JSON.parseObject(JSON.toJSONString(gongMaoResultBO.getData()), GongMaoOrderResultBO.class);

		// 更新订单日志
		updateChargePhoneLog(orderInfo.getId(), resultBO.getOrderNo());
		// The response money is the dict's face value, and requestId comes from ThreadContext, not
		// from the GongMao order.
		ChargePhoneTopUpResponse response = new ChargePhoneTopUpResponse();
		response.setRequestId(ThreadContext.getRequestId());
		response.setResult(body);
		response.setPhoneNo(phoneNo);
		response.setMoney(gongMaoChargePhoneDict.getFaceValue());
		response.setOrderNo(orderInfo.getOrderNo());
		response.setOutOrderNo(request.getOrderNo());
		return Message.build().addParam(CommonConstant.RESULT_DTO, response);

	}

	/**
	 * Builds an entity carrying only the row id and the platform order number, so updateById
	 * targets that one log row by id.
	 */
	private void updateChargePhoneLog(Long id, String outOrderNo) {
		ChargesPhoneLogEntity chargesPhoneLogEntity = new ChargesPhoneLogEntity();
		chargesPhoneLogEntity.setId(id);
		chargesPhoneLogEntity.setThirdPartyTrackNo(outOrderNo);
		chargesPhoneLogMapper.updateById(chargesPhoneLogEntity);
	}


	/**
	 * Alerts through the dingding channel when available funds are at or below the configured
	 * threshold; with a threshold of 1000, a balance of exactly 1000 triggers it. Null total or
	 * frozen amounts print as zero.
	 */
	private void  remindAccountMoney(GongMaoBalanceBO balance) {

		if (Objects.nonNull(balance) && balance.getAvailableAmount().compareTo(thirdPartyConfigProperties.getAccountBalanceRemind()) <= 0) {
			notifyMessageSender.send(NotifyMessageBuilder.textMessage().title("工猫平台余额预警").content("工猫平台余额预警：\n"
					+"当前可用金额" + (balance.getAvailableAmount() == null ? BigDecimal.ZERO : balance.getAvailableAmount()) + "\n"
					+ "当前总金额" + (balance.getTotalAmount() == null ? BigDecimal.ZERO : balance.getTotalAmount()) + "\n"
					+ "当前冻结金额" + (balance.getFrozenAmount() == null ?BigDecimal.ZERO : balance.getFrozenAmount())+"\n"
					+ "请及时充值！！！！！" + "\nrequestId:" + ThreadContext.getRequestId())
					.bindChannel(ChannelBuilder.dingding(thirdPartyConfigProperties.getDingdingUrl()))
					.build());
		}
	}

	/**
	 * The number needs at least seven characters, or substring throws. An unknown prefix yields an
	 * empty carrier, which the dict filter in exec then compares against.
	 */
	private String getPhoneCarrier(String phone) {
		String substring = phone.substring(0, 7);
		PhoneAnalysisEntity phoneIspInfo = phoneAnalysisMapper.getPhoneIspInfo(substring);
		if(phoneIspInfo != null){
			return phoneIspInfo.getIsp();
		}
		return "";
	}

}
