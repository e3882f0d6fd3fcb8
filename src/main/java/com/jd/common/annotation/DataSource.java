/*
 * Runtime-retained method annotation that holds data source settings: an optional value, key or
 * config key, a flag to disable it, and a key strategy with its arguments.
 */
package com.jd.common.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 数据源注解
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface DataSource {

    //优先级最高
    String value() default "";

    String key() default "";

    String configKey() default "";

    //是否取消数据源
    boolean disable() default false;

    //导航key策略
    String strategy() default "";

    //策略执行参数
    String strategyArgs() default "";
}
