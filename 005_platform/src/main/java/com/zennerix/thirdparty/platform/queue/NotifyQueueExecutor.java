/*
 * Runs business notifications on a fixed-size thread pool that is built at application startup,
 * and tracks idle workers in a counter that callers read through isFullLoad. Requests arrive
 * either directly through executor or from the Redis list, which a scheduled method drains while
 * workers are free. run must finish before executor is called; until then the counter is zero, so
 * the pool reads as full and the drain submits nothing.
 */
package com.zennerix.thirdparty.platform.queue;

import com.zennerix.newidea.component.thread.NamedThreadFactory;
import com.zennerix.thirdparty.platform.config.ServerNotifyProperties;
import com.zennerix.thirdparty.platform.queue.bo.QueueBO;

import java.util.concurrent.atomic.AtomicInteger;

import lombok.RequiredArgsConstructor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.ApplicationArguments;
import org.springframework.boot.ApplicationRunner;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;
import org.springframework.stereotype.Component;

/**
 * 消息通知队列处理
 */
@Component
@RequiredArgsConstructor
public class NotifyQueueExecutor implements ApplicationRunner {
    
    private static final Logger log = LoggerFactory.getLogger(NotifyQueueExecutor.class);

    private final ServerNotifyProperties properties;
    private final QueueManage queueManage;
    private final NotifyQueueCacheHolder queueCacheHolder;

    private ThreadPoolTaskExecutor taskExecutor;

    /**
     * Counts idle workers, not running ones; run resets it to the pool size.
     */
    private AtomicInteger runningCounter = new AtomicInteger(0);

    /**
     * 当前线程池是否满载
     * @return
     */
    public boolean isFullLoad(){
        return runningCounter.get() <= 0;
    }

    @Override
    public void run(ApplicationArguments args) throws Exception {
        if(properties.getQueueExecutorNum() <= 0){
            throw new IllegalArgumentException("notify.config.queueExecutorNum不能小于0");
        }
        final String namePrefix = "notify-queue-task";
        taskExecutor = new ThreadPoolTaskExecutor();
        taskExecutor.setMaxPoolSize(properties.getQueueExecutorNum());
        taskExecutor.setCorePoolSize(properties.getQueueExecutorNum());
        taskExecutor.setThreadFactory(new NamedThreadFactory(namePrefix, false));
        taskExecutor.setQueueCapacity(500);
        // When every pool thread and all 500 queue slots are taken, the error is logged and the
        // task then runs on the submitting thread, so it is not dropped.
        taskExecutor.setRejectedExecutionHandler((runnable, threadPoolExecutor) -> {
            log.error("任务处理失败，超过容量限制");
            runnable.run();
        });
        taskExecutor.initialize();
        runningCounter = new AtomicInteger(properties.getQueueExecutorNum());
    }

    public void executor(QueueBO queueBO){
        taskExecutor.execute(() -> {
            // The count drops when the task starts on a worker, not when it is submitted, so tasks
            // waiting in the pool's queue leave it unchanged; the finally block restores it even
            // when notifyBusiness throws.
            runningCounter.decrementAndGet();
            try {
                queueManage.notifyBusiness(queueBO);
            }catch (Exception e){
                log.error(e.getMessage(), e);
            }finally {
                runningCounter.incrementAndGet();
            }
        });
    }

    /**
     * Hands what waits in the Redis list to free workers; the rest stays in the list.
     */
    @Scheduled(fixedDelay = 1000)
    public void drainCacheQueue(){
        QueueBO queueBO;
        while(!isFullLoad() && (queueBO = queueCacheHolder.pop()) != null){
            executor(queueBO);
        }
    }

}
