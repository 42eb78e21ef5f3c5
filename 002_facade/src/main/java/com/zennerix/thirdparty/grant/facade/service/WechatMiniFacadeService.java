package com.zennerix.thirdparty.grant.facade.service;

import com.zennerix.thirdparty.grant.facade.bo.WechatMpUserBO;
import com.zennerix.thirdparty.grant.facade.dto.MiniProgramAuthDTO;
import com.zennerix.thirdparty.grant.facade.param.MiniAppAuthParam;
import com.zennerix.thirdparty.grant.facade.param.MiniProgramAuthParam;

/**
 * 微信小程序facade服务
 *
 */
public interface WechatMiniFacadeService {

    /**
     * 授权
     * @param miniProgramAuthParam 参数
     * @return MiniProgramAuthDTO
     */
    MiniProgramAuthDTO auth(MiniProgramAuthParam miniProgramAuthParam);

    /**
     * 换取手机号
     * @param miniProgramAuthParam 参数
     * @return String 手机号
     */
    String exchangePhoneNo(MiniProgramAuthParam miniProgramAuthParam);

    /**
     * 获取用户信息
     * @param miniProgramAuthParam 参数
     * @return WechatMpUserBO
     */
    WechatMpUserBO exchangeUserInfo(MiniAppAuthParam miniProgramAuthParam);
}
