/*
 * Builds a template message for an official-account user through add methods that each return the
 * same instance, so calls can be chained. The data list is created on the first added entry, so it
 * stays null until then.
 */
package com.zennerix.thirdparty.grant.facade.param;

import lombok.Data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@Data
public class WechatMpTemplateMessage implements Serializable {

    private String wechatMpAppId;

    private String toUserOpenId;

    private String templateId;

    private String jumpUrl;

    private WechatMpJumpMiniApp jumpMiniApp;

    private List<WechatMpTemplateData> templateDataList;

    public WechatMpTemplateMessage addJumpMiniApp(String appId, String path){
        WechatMpJumpMiniApp miniApp = new WechatMpJumpMiniApp();
        miniApp.setAppId(appId);
        miniApp.setPath(path);
        // Replaces any earlier mini-program target rather than keeping a second one.
        this.jumpMiniApp = miniApp;
        return this;
    }

    public WechatMpTemplateMessage addTemplateData(String name, String value){
        // Delegates with a null color, so the entry carries no color.
        return this.addTemplateData(name, value, null);
    }

    public WechatMpTemplateMessage addTemplateData(String name, String value, String color){
        if (null == this.templateDataList){
            this.templateDataList = new ArrayList<>();
        }
        WechatMpTemplateData templateData = new WechatMpTemplateData();
        templateData.setColor(color);
        templateData.setName(name);
        templateData.setValue(value);
        this.templateDataList.add(templateData);
        return this;
    }
}
