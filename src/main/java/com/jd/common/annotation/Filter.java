package com.jd.common.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 过滤器注解
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Filter {

    //优先级最高
    String value() default "";

    //过滤器id
    String key() default "";

    //过滤器链
    String[] handlers() default {};

    //handler参数
    String handlerArgs() default "";

    //导航key策略
    String strategy() default "";

    //策略执行参数
    String strategyArgs() default "";
}
