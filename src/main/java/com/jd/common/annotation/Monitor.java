package com.jd.common.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 监控注解
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface Monitor {

    //优先级最高
    String value() default "";

    //日志标识
    String key() default "";

    //应用名称
    String app() default "";

    //监控类型
    String[] types() default {};

    //自定义handler
    String handler() default "";

    //导航key策略
    String strategy() default "";

    //策略执行参数
    String strategyArgs() default "";
}
