/*
 * Receives asynchronous payment, refund and top-up notifications from external providers under a
 * versioned public callback path and relays each one to ThirdPartyCallbackService. Each handler
 * turns the incoming request into a provider-specific param object, calls the matching service
 * method, and turns the returned Message into the reply text that provider expects. For Alipay,
 * query parameters and a form-encoded body are merged into one map before single fields are picked
 * out. The WeChat handlers take the merchant and order numbers from the path and answer with the
 * library's XML acknowledgement.
 */
package com.zennerix.thirdparty.platform.api.thirdparty;

import cn.hutool.http.HttpUtil;

import com.zennerix.newidea.component.JSONObject;
import com.zennerix.newidea.component.annotations.ApiVersion;
import com.zennerix.newidea.component.bo.Message;
import com.zennerix.newidea.component.tools.DateUtils;
import com.zennerix.newidea.component.tools.StringUtils;
import com.zennerix.newidea.component.util.WebUtils;
import com.zennerix.thirdparty.platform.callback.param.AlipayPaymentCallbackParam;
import com.zennerix.thirdparty.platform.callback.param.LiBaCallbackParam;
import com.zennerix.thirdparty.platform.callback.param.WxPaymentCallbackParam;
import com.zennerix.thirdparty.platform.callback.param.WxRefundCallbackParam;
import com.zennerix.thirdparty.platform.callback.param.XinRongChargePhoneParam;
import com.zennerix.thirdparty.platform.service.ThirdPartyCallbackService;
import com.github.binarywang.wxpay.bean.notify.WxPayNotifyResponse;
import com.google.common.collect.Maps;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * @description: 第三方回调接口
 **/
@Api(tags="19-06 第三方回调接口")
@RestController
@RequestMapping("{version}/3rd/public/callback")
public class ThirdPartyCallbackController {

    private static final Logger log = LoggerFactory.getLogger(ThirdPartyCallbackController.class);

    @Resource
    private ThirdPartyCallbackService thirdPartyCallbackService;

    @ApiOperation(value = "3-03-1 支付宝交易回调",httpMethod = "GET")
    @RequestMapping("alipay/trade")
    @ApiVersion(1)
    public void alipayTrade(HttpServletRequest request, HttpServletResponse response){
        // The raw body is read so that fields sent form-encoded in the body are captured alongside
        // the query parameters.
        final String bodyContent = WebUtils.getRequestBodyContent(request);
        final Map<String,String> paramMap = covertMap(request);
        // putAll runs after the query map is built, so a key present in both places keeps the
        // body's value.
        paramMap.putAll(HttpUtil.decodeParamMap(bodyContent, StandardCharsets.UTF_8));
        log.info("支付宝回调参数: {},body:{}",paramMap, WebUtils.getRequestBodyContent(request));
        // Only the fields that parseRequest picks out reach the service; other keys in the merged
        // map are not carried over.
        AlipayPaymentCallbackParam requestBody = parseRequest(paramMap);
        try {
            Message message = thirdPartyCallbackService.execAlipayTradeCallback(requestBody);
            // The reply is the literal text success or fail in the response body; an IOException
            // from the writer is only logged, which leaves the body empty.
            if(message.isSuccess()){
                response.getWriter().print("success");
            }else {
                log.info("支付宝回调处理失败，请求参数：{}",requestBody);
                response.getWriter().print("fail");
            }
        } catch (IOException e) {
            log.error("response获取writer异常:{}",e.getMessage(),e);
        }
    }

    @ApiOperation(value = "3-03-2 微信交易回调")
    @PostMapping("wechat/trade/{mchId}/{paymentOrderNo}")
    @ApiVersion(1)
    public String wechatTrade(@PathVariable String mchId,@PathVariable String paymentOrderNo,@RequestBody String xmlData){
        log.info("收到微信支付回调：{}", xmlData);
        // The payment order is identified only by the two path variables; the XML body is logged
        // but not set on the param.
        WxPaymentCallbackParam wxPaymentCallbackParam = new WxPaymentCallbackParam();
        wxPaymentCallbackParam.setPaymentOrderNo(paymentOrderNo);
        wxPaymentCallbackParam.setMchId(mchId);
        Message message = thirdPartyCallbackService.executeWechatCallback(wxPaymentCallbackParam);
        if(message.isSuccess()){
            // success and fail build the library's XML acknowledgement strings, which this method
            // returns as the response body.
            return WxPayNotifyResponse.success("SUCCESS");
        }
        return WxPayNotifyResponse.fail("FAIL");
    }

    /**
     * 将支付宝异步返回参数，转换为Map
     */
    private Map<String,String> covertMap(HttpServletRequest request){
        // Each parameter name maps to one string, so repeated parameters collapse into a single
        // comma-joined value.
        Map<String,String> map=Maps.newHashMap();
        Map<String,String[]> requestParams=request.getParameterMap();
        for (Iterator<String> iter = requestParams.keySet().iterator(); iter.hasNext();) {
            String name= iter.next();
            String[] values = requestParams.get(name);
            String valueStr="";
            for (int i = 0; i < values.length; i++) {
                // A comma is appended after every value except the last, so values a and b become
                // a,b, a single value passes through unchanged, and an empty array leaves the
                // empty string.
                valueStr=(i== values.length-1)?
                        valueStr+values[i]:
                        valueStr+values[i]+",";
            }
            // Because the key set comes from a map, each name is put once and nothing is
            // overwritten within this loop.
            map.put(name,valueStr);
        }
        log.info("异步通知返回信息：{}", JSONObject.toJSONString(map));
        return map;
    }

    private AlipayPaymentCallbackParam parseRequest(Map<String,String> paramMap){
        final AlipayPaymentCallbackParam callbackRequest=new AlipayPaymentCallbackParam();
        // A key absent from the map gives a null field, since HashMap.get returns null for it.
        callbackRequest.setOutTradeNo(paramMap.get("out_trade_no"));
        callbackRequest.setTradeNo(paramMap.get("trade_no"));
        callbackRequest.setTradeStatus(paramMap.get("trade_status"));
        callbackRequest.setAppId(paramMap.get("app_id"));
        callbackRequest.setSignType(paramMap.get("sign_type"));
        String notifyTimeStr = paramMap.get("notify_time");
        // A blank or absent notify_time leaves the notify time unset instead of handing it to the
        // date parser.
        if(StringUtils.isNotBlank(notifyTimeStr)){
            callbackRequest.setNotifyTime(DateUtils.parseDateTime(notifyTimeStr));
        }
        return callbackRequest;
    }

    @ApiOperation(value = "3-03-1 支付宝交易回调")
    @GetMapping("xinrong")
    @ApiVersion(1)
    public void xinrong(XinRongChargePhoneParam param, HttpServletResponse response){
        log.info("心融充值话费回调接口回调参数：{}", param);
        try {
            Message msg = thirdPartyCallbackService.execXinrongCallback(param);
            // Only a successful Message writes SUCCESS; on failure the body stays empty, and any
            // exception, including one thrown by the service, is logged and not rethrown.
            if(msg.isSuccess()){
                response.getWriter().print("SUCCESS");
            }
        } catch (Exception e) {
            log.error(e.getMessage(),e);
        }
    }

    @ApiOperation(value = "3-03-1 支付宝交易回调",httpMethod = "GET")
    @PostMapping("liba")
    @ApiVersion(1)
    public void liba(@RequestBody LiBaCallbackParam param, HttpServletResponse response){
        log.info("liba充值电费回调接口回调参数：{}", param);
        try {
            Message msg = thirdPartyCallbackService.execLiBaCallback(param);
            // This follows the same pattern as xinrong: only success writes SUCCESS, and any
            // exception is logged and swallowed.
            if(msg.isSuccess()){
                response.getWriter().print("SUCCESS");
            }
        } catch (Exception e) {
            log.error(e.getMessage(),e);
        }
    }

    @ApiOperation(value = "3-03-3 微信退款回调")
    @PostMapping("wechat/refund/{mchId}/{refundOrderNo}")
    @ApiVersion(1)
    public String wechatRefund(@PathVariable String mchId,@PathVariable String refundOrderNo,@RequestBody String xmlData){
        log.info("微信退款回调回调参数mchId:{},refundOrderNo:{},xmlData：{}", mchId,refundOrderNo,xmlData);
        WxRefundCallbackParam wxRefundCallbackParam = new WxRefundCallbackParam();
        wxRefundCallbackParam.setMchId(mchId);
        wxRefundCallbackParam.setRefundOrderNo(refundOrderNo);
        // Unlike the payment callback, the refund XML is passed to the service together with the
        // merchant and refund order numbers from the path.
        wxRefundCallbackParam.setXmlData(xmlData);
        Message message = thirdPartyCallbackService.execWechatRefund(wxRefundCallbackParam);
        if(message.isSuccess()){
            return WxPayNotifyResponse.success("SUCCESS");
        }
        // A failed Message yields the library's fail acknowledgement with the message FAIL.
        return WxPayNotifyResponse.fail("FAIL");
    }

}
