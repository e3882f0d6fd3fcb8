package com.jd.common.task;

/**
 * 定时任务接口
 * <p>
 * 定时任务的使用过程为： <br>
 * 1、接口{@link ScheduledTask}所提供调用方法主要是使用在自定义的定时校验任务上，需与调度任务框架结合使用。<br>
 * 2、调度任务框架按照外部条件在指定时间到来后触发定时任务的执行。调度任务的触发条件配置不在此进行定义<br>
 * 3、遵循此接口开发定时任务将业务逻辑代码与任务执行环境分离开来，让定时任务专注于任务的处理，消除定时任务对外部环境的依赖和限制。<br>
 * <p>
 * 接口设计参考同系列接口{@link Task}
 *
 */
public interface ScheduledTask<T> extends Task<T>, TaskSelector<T>, TaskExecutor<T> {

}
