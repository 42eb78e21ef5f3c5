/*
 * Routes each queued notification to one of the INotifyBusinessAction beans, which are gathered
 * into a map keyed by their type().
 */
package com.zennerix.thirdparty.platform.queue;

import com.zennerix.thirdparty.platform.queue.bo.QueueBO;
import com.zennerix.thirdparty.platform.queue.notifybusiness.INotifyBusinessAction;
import com.zennerix.thirdparty.platform.queue.notifybusiness.enums.QueueEnum;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.extern.slf4j.Slf4j;
import org.springframework.stereotype.Component;

/**
 * 消息队列管理
 */
@Component
@Slf4j
public class QueueManage {

    private Map<String, INotifyBusinessAction> businessActionMap = new HashMap<>();

    public QueueManage(List<INotifyBusinessAction> list){
        for(INotifyBusinessAction iNotifyBusinessAction : list){
            // If two actions return the same type, only the later one in the list is kept.
            businessActionMap.put(iNotifyBusinessAction.type(), iNotifyBusinessAction);
        }
    }

    public void notifyBusiness(QueueBO queueBO){
        // The lookup always uses the DEFAULT type and ignores the request; with no such action,
        // the call throws NullPointerException, which the executor's task logs.
        INotifyBusinessAction iNotifyBusinessAction = businessActionMap.get(QueueEnum.DEFAULT.name());
        iNotifyBusinessAction.notifyBusiness(queueBO);
    }

}
