/*
 * Picks the phone top-up implementation by the request's channel string and delegates to it. The
 * constructor indexes every injected ChargePhoneAction by its PlatformEnum constant name, so a
 * request's channel must equal that name exactly, for example GONG_MAO_CHARGE_PHONE.
 */
package com.zennerix.thirdparty.platform.adapter.chargephone;

import com.zennerix.newidea.component.JSON;
import com.zennerix.newidea.component.bo.Message;
import com.zennerix.thirdparty.platform.adapter.context.PlatformContext;
import com.zennerix.thirdparty.platform.facade.request.BaseRequest;
import com.zennerix.thirdparty.platform.facade.request.ChargePhoneRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class IChargePhoneActionDispatcher<T extends BaseRequest, O> {
    private static final Logger log = LoggerFactory.getLogger(IChargePhoneActionDispatcher.class);

    private Map<String, ChargePhoneAction<T, O>> actionMap = new HashMap<>();

    @Autowired
    public IChargePhoneActionDispatcher(List<ChargePhoneAction<T, O>> actionList) {
        for (ChargePhoneAction<T, O> chargePhoneAction : actionList) {
            String key = chargePhoneAction.support().name();
            // A duplicate key is only logged; the put below still replaces the earlier action with
            // the later one.
            if (actionMap.containsKey(key)) {
                log.error("{}已经存在,存在重复定义", key);
            }
            actionMap.put(key, chargePhoneAction);
        }
    }

    public Message exec(PlatformContext<T, O> context) {
        // The cast assumes a ChargePhoneRequest; any other request type throws ClassCastException
        // here.
        ChargePhoneRequest request = (ChargePhoneRequest) context.getRequest();
        log.info("发起充话费动作:{}", JSON.toJSONString(context));
        ChargePhoneAction<T, O> action = this.actionMap.get(request.getChannel());
        if (null == action) {
            log.error("不存在[{}]对应的支付动作处理", context);
            // Callers receive null, not a failure Message, when no action matches the channel.
            return null;
        }
        return action.exec(context);
    }
}
