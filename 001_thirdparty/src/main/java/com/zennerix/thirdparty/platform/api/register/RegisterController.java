/*
 * Exposes a versioned POST endpoint that takes a registration notice as a JSON body and passes it
 * to ApplicationRelationService, returning the service's boolean inside a ResponseJson envelope.
 */
package com.zennerix.thirdparty.platform.api.register;

import com.zennerix.newidea.component.annotations.ApiVersion;
import com.zennerix.newidea.component.vo.ResponseJson;
import com.zennerix.thirdparty.platform.facade.request.RegisterNotifyParam;
import com.zennerix.thirdparty.platform.service.ApplicationRelationService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import javax.annotation.Resource;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@Api(tags = "3-02 发起预支付请求")
@RestController
@RequestMapping("{version}/3rd/register")
public class RegisterController {

    @Resource
    private ApplicationRelationService applicationRelationService;

    @ApiOperation(value = "3-02-1 [v1]注册通知")
    @PostMapping("notify")
    @ApiVersion(1)
    public ResponseJson<Boolean> registerNotify(@RequestBody RegisterNotifyParam param) {
        // The service's boolean becomes the payload of the ok envelope, so a caller reads true or
        // false from the payload rather than from the envelope itself.
        return ResponseJson.ok(applicationRelationService.registerNotify(param));
    }

}
