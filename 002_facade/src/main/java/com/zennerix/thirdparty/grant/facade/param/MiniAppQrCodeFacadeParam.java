/*
 * Carries the inputs for generating a mini-program QR code, with Swagger descriptions for the API
 * docs; unset fields fall back to the release version, path checking off, a width of 100 and a
 * transparent background.
 */
package com.zennerix.thirdparty.grant.facade.param;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
@ApiModel(description = "小程序二维码生成")
public class MiniAppQrCodeFacadeParam {

    @ApiModelProperty("小程序AppId")
    private String appId;
    @ApiModelProperty("扫描跳转的目标地址，不能以斜杠开头，不能携带参数，不填写则默认跳转到首页")
    private String page;
    @ApiModelProperty("场景值，实际为query，中文不支持urlEncode，长度限制为32")
    private String scene;
    @ApiModelProperty("默认\"release\" 要打开的小程序版本。正式版为 \"release\"，体验版为 \"trial\"，开发版为 \"develop\"")
    private String envVersion = "release";
    @ApiModelProperty("默认为false，为 true 时 page 必须是已经发布的小程序存在的页面（否则报错）；\n" +
            "为 false 时允许小程序未发布或者 page 不存在，但 page 有数量上限（60000个）请勿滥用")
    private Boolean checkPath = false;
    /**
     * Only a width is taken because the code is square, so height always equals it.
     */
    @ApiModelProperty("二维码宽度（高度与宽度一致）")
    private Integer width = 100;
    @ApiModelProperty("是否透明底色，默认为true")
    private Boolean hyaline = true;
}
