/*
 * Keeps one notify URL for each business application. Registering looks the application up and
 * either inserts a new row or overwrites the URL, and getNotifyUrl reads the URL back.
 */
package com.zennerix.thirdparty.platform.service.impl;

import com.zennerix.thirdparty.platform.facade.request.RegisterNotifyParam;
import com.zennerix.thirdparty.platform.mapper.ApplicationRelationMapper;
import com.zennerix.thirdparty.platform.model.entity.ApplicationRelationEntity;
import com.zennerix.thirdparty.platform.service.ApplicationRelationService;
import com.zennerix.thirdparty.platform.service.RegisterService;

import java.util.Objects;

import lombok.AllArgsConstructor;
import org.springframework.stereotype.Service;

/**
 * 业务方应用与通知地址：一个应用一个地址，再次注册时替换
 */
@Service
@AllArgsConstructor
public class ApplicationRelationServiceImpl implements ApplicationRelationService, RegisterService {

    private final ApplicationRelationMapper applicationRelationMapper;

    @Override
    public Boolean registerNotify(RegisterNotifyParam param) {
        ApplicationRelationEntity entity = applicationRelationMapper.getByApplication(param.getApplication());
        // A repeat registration takes the update branch, so the existing row keeps its id and only
        // notifyUrl changes.
        if (Objects.isNull(entity)) {
            entity = new ApplicationRelationEntity();
            entity.setApplication(param.getApplication());
            entity.setNotifyUrl(param.getNotifyUrl());
            applicationRelationMapper.insert(entity);
        } else {
            entity.setNotifyUrl(param.getNotifyUrl());
            applicationRelationMapper.updateById(entity);
        }
        // Returns TRUE on both branches; this method never returns false.
        return Boolean.TRUE;
    }

    @Override
    public String getNotifyUrl(String applicationId) {
        ApplicationRelationEntity entity = applicationRelationMapper.getByApplication(applicationId);
        // Null when the application never registered, so callers must handle a missing URL.
        return Objects.isNull(entity) ? null : entity.getNotifyUrl();
    }
}
