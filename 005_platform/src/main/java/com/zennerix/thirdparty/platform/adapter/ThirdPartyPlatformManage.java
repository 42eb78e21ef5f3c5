/*
 * Routes a platform request to the action registered for its request class and runs that action's
 * interceptors. It then returns mock data, runs the call on the caller's thread, or hands the call
 * to a background pool and returns the action's async placeholder. Every real call goes through
 * retryRequestPost, which submits each attempt through asyncExec and waits with a timeout. The
 * action map is filled once in the constructor and only read afterwards, and the two executors are
 * shared by all requests.
 */
package com.zennerix.thirdparty.platform.adapter;

import cn.hutool.core.collection.CollectionUtil;

import com.zennerix.newidea.component.bo.Message;
import com.zennerix.newidea.component.thread.NamedThreadFactory;
import com.zennerix.thirdparty.platform.adapter.context.PlatformContext;
import com.zennerix.thirdparty.platform.facade.request.BaseRequest;
import com.zennerix.thirdparty.platform.interceptor.IInterceptorExecutor;
import com.zennerix.thirdparty.platform.interceptor.IThirdPartyInterceptor;
import com.zennerix.thirdparty.platform.queue.QueueService;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListeningExecutorService;
import com.google.common.util.concurrent.MoreExecutors;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class ThirdPartyPlatformManage<T extends BaseRequest, O> {
    private static final Logger log = LoggerFactory.getLogger(ThirdPartyPlatformManage.class);

    private final ThreadPoolExecutor taskExecutor;

    /**
     * 单次调用第三方的线程池，与taskExecutor分开：异步请求占满taskExecutor时，其调用不必排在自己之后
     */
    private final ExecutorService callExecutor = Executors.newCachedThreadPool(new NamedThreadFactory("exec-third-platform-call", true));

    @Resource
    private IInterceptorExecutor iInterceptorExecutor;

    @Resource
    private QueueService queueService;

    /**
     * Keyed by the simple name of the request class an action supports; buildKey(context) produces
     * the matching key from the runtime request class.
     */
    private Map<String, AbstractThirdPartyPlatformAction<T, O>> platformActionHashMap = new HashMap<>();

    public ThirdPartyPlatformManage(List<AbstractThirdPartyPlatformAction<T, O>> iThirdPartyPlatformActions) {
        for (AbstractThirdPartyPlatformAction<T, O> iThirdPartyPlatformAction : iThirdPartyPlatformActions) {
            // Two actions supporting classes with the same simple name collide here, and the later
            // one in the injected list replaces the earlier.
            platformActionHashMap.put(buildKey(iThirdPartyPlatformAction), iThirdPartyPlatformAction);
        }

        //线程池
        ArrayBlockingQueue<Runnable> queue = new ArrayBlockingQueue<>(200);
        // Example: with 4 processors the pool keeps 8 core threads and grows to 16 only after the
        // 200-slot queue is full; threads above the core count end after 60 idle seconds.
        int corePoolSize = Runtime.getRuntime().availableProcessors() * 2;

        final String poolName = "exec-third-platform";
        // A rejected task runs on the submitting thread, so an async call is never dropped while
        // the caller already holds asyncResult.
        taskExecutor = new ThreadPoolExecutor(corePoolSize, corePoolSize * 2, 60, TimeUnit.SECONDS,
                queue, new NamedThreadFactory(poolName, true), (r, executor) -> {
                    log.error("第三方子线程处理失败");
                    r.run();
                });

    }


    private String buildKey(PlatformContext<T, O> context) {
        return context.getRequest().getClass().getSimpleName();
    }

    private String buildKey(AbstractThirdPartyPlatformAction<T, O> partyPlatformAction) {

        return partyPlatformAction.support().getSimpleName();
    }

    public Message execCore(PlatformContext<T, O> context) {
        // The key comes from the request's runtime class, so a subclass of the supported request
        // type misses and gets the platform-not-found failure.
        AbstractThirdPartyPlatformAction<T, O> iThirdPartyPlatformAction = platformActionHashMap.get(buildKey(context));
        if (Objects.isNull(iThirdPartyPlatformAction)) {
            return Message.build(Boolean.FALSE).setMessage("平台信息不存在");
        }
        //拦截器处理
        if (CollectionUtil.isNotEmpty(iThirdPartyPlatformAction.interceptors())) {
            // The HashSet drops repeated interceptor classes, so each runs at most once, but its
            // iteration order is unspecified; the first rejecting interceptor stops the loop and
            // the action's fallback answers instead.
            Set<Class<? extends IThirdPartyInterceptor>> set = new HashSet<>(iThirdPartyPlatformAction.interceptors());
            for (Class<? extends IThirdPartyInterceptor> interceptor : set) {
                Message accept = iInterceptorExecutor.accept(interceptor, context.getRequest());
                if (!accept.isSuccess()) {
                    log.warn("业务请求被拦截，param:{},拦截器:{}", context, interceptor.getSimpleName());
                    return iThirdPartyPlatformAction.fallback(context.getRequest());
                }
            }
        }

        //返回假数据
        if (context.getMock()) {
            // Mock is checked before sync, so a mock context returns at once in either mode and
            // makes no platform call.
            return iThirdPartyPlatformAction.mockResult(context);
        }
        //同步请求直接执行，否则交给线程池异步执行
        if (context.getSync()) {
            return retryRequestPost(iThirdPartyPlatformAction, context, 0, null);

        }
        // The retry result is discarded here; the caller only sees what asyncResult builds from
        // the context.
        taskExecutor.execute(() -> retryRequestPost(iThirdPartyPlatformAction, context, 0, null));
        return iThirdPartyPlatformAction.asyncResult(context);
    }


    /**
     * Runs one attempt on callExecutor and waits at most timeout ms (5000 when unset). Any
     * exception, including timeout, becomes a failure message; the submitted task is not
     * cancelled.
     */
    private Message asyncExec(AbstractThirdPartyPlatformAction<T, O> iThirdPartyPlatformAction, PlatformContext<T, O> context) {
        int timeout = null == iThirdPartyPlatformAction.timeout() ? 5000 : iThirdPartyPlatformAction.timeout();
        ListeningExecutorService listeningExecutorService = MoreExecutors.listeningDecorator(callExecutor);
        ListenableFuture<Message> businessMessage = listeningExecutorService.submit(() -> iThirdPartyPlatformAction.execPlatform(context));
        try {
            return businessMessage.get(timeout, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            log.error("TimeoutException", e);
            return Message.build(Boolean.FALSE).setMessage("调用第三方平台失败");
        }
    }

    /**
     * Recursive retry: attempts are numbered from 0 and the method gives up once retryTimes
     * exceeds retryNum. With retryNum 2 there are at most three attempts, each waiting up to the
     * timeout (15000 ms in all with the 5000 ms default), and the final failure carries the last
     * attempt's message.
     */
    private Message retryRequestPost(AbstractThirdPartyPlatformAction<T, O> iThirdPartyPlatformAction, PlatformContext<T, O> context, int retryTimes, String errorMsg) {
        if (retryTimes > iThirdPartyPlatformAction.retryNum()) {
            log.error("调用第三方平台信息，重试：{},仍然失败，request：{}", retryTimes, context);
            return Message.build(Boolean.FALSE).setMessage(errorMsg);
        }
        // This default failure stays in place if asyncExec throws, so the attempt counts as failed
        // and is retried.
        Message message = Message.build(Boolean.FALSE).setMessage("调用第三方服务失败");
        try {
            message = asyncExec(iThirdPartyPlatformAction, context);
        } catch (Exception e) {
            log.error("调用第三方平台信息失败，request:{}，", context, e);
        }
        if (message.isSuccess()) {
            return message;
        }
        retryTimes++;
        return retryRequestPost(iThirdPartyPlatformAction, context, retryTimes, message.getLastMessage());
    }

}
