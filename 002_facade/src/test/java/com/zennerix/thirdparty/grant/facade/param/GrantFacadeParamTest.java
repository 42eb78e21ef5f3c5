/*
 * Checks WechatMpTemplateMessage's chained helpers and MiniAppQrCodeFacadeParam's defaults, using
 * plain objects with no Spring context.
 */
package com.zennerix.thirdparty.grant.facade.param;

import static org.assertj.core.api.Assertions.assertThat;

import org.junit.jupiter.api.Test;

class GrantFacadeParamTest {

    /**
     * Every add method returns the same message. A second addJumpMiniApp replaces the first
     * target, while addTemplateData appends in call order, keeps duplicate names and leaves color
     * null unless the three-argument form is used.
     */
    @Test
    void templateMessageChainsAndAppendsDataInOrder() {
        WechatMpTemplateMessage message = new WechatMpTemplateMessage();
        // The data list starts as null, so the first addTemplateData must create it.
        assertThat(message.getTemplateDataList()).isNull();

        WechatMpTemplateMessage returned = message.addJumpMiniApp("app1", "pages/a")
                .addJumpMiniApp("app2", "pages/b")
                .addTemplateData("first", "v1")
                .addTemplateData("first", "v2", "#FF0000")
                .addTemplateData("remark", "v3");

        assertThat(returned).isSameAs(message);
        assertThat(message.getJumpMiniApp().getAppId()).isEqualTo("app2");
        assertThat(message.getJumpMiniApp().getPath()).isEqualTo("pages/b");
        assertThat(message.getTemplateDataList()).extracting(WechatMpTemplateData::getName)
                .containsExactly("first", "first", "remark");
        assertThat(message.getTemplateDataList()).extracting(WechatMpTemplateData::getValue)
                .containsExactly("v1", "v2", "v3");
        assertThat(message.getTemplateDataList()).extracting(WechatMpTemplateData::getColor)
                .containsExactly(null, "#FF0000", null);
    }

    /**
     * Pins the field defaults: release, false, 100 and true; changing any initializer breaks this
     * test.
     */
    @Test
    void qrCodeParamDefaults() {
        MiniAppQrCodeFacadeParam param = new MiniAppQrCodeFacadeParam();
        assertThat(param.getEnvVersion()).isEqualTo("release");
        assertThat(param.getCheckPath()).isFalse();
        assertThat(param.getWidth()).isEqualTo(100);
        assertThat(param.getHyaline()).isTrue();
    }
}
