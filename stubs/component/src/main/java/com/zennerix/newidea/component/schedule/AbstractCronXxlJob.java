/*
 * Stand-in for the shared component library (outside code, not available here): replaces
 * com.zennerix.newidea.component with only the members this project calls.
 */
package com.zennerix.newidea.component.schedule;

import org.springframework.scheduling.annotation.SchedulingConfigurer;
import org.springframework.scheduling.config.ScheduledTaskRegistrar;

/**
 * A job run on Spring's scheduler by its cron(); scheduling must be enabled in the application.
 */
public abstract class AbstractCronXxlJob implements SchedulingConfigurer {

    public abstract void executeLogic();

    protected abstract String cron();

    public abstract String jobDesc();

    public abstract String author();

    @Override
    public void configureTasks(ScheduledTaskRegistrar registrar) {
        registrar.addCronTask(this::executeLogic, cron());
    }
}
