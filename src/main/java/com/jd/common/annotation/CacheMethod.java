/*
 * Runtime-retained method annotation that holds cache settings: an optional value or key, a named
 * cache bean, millisecond timeouts for normal and null results, read-only and lock flags, a key
 * format, and a key strategy with its arguments.
 */
package com.jd.common.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 缓存注解
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface CacheMethod {

    //优先级最高
    String value() default "";

    String key() default "";

    String cacheBean() default "";

    //过期时间(毫秒单位)
    long timeout() default 0;

    //null值过期时间（毫秒单位）
    long nullTimeout() default 0;

    //是否取消缓存
    boolean disable() default false;

    //是否只读
    boolean readonly() default false;

    //是否获取锁
    boolean lock() default false;

    //生成key的格式
    String format() default "";

    //导航key策略
    String strategy() default "";

    //策略执行参数
    String strategyArgs() default "";
}
