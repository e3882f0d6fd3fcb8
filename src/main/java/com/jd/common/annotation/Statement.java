package com.jd.common.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * dal注解
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface Statement {

    //优先级最高
    String value() default "";

    //命名空间
    String namespace() default "";

    //sqlId
    String sqlId() default "";

    //语句类型
    String type() default "";

    //sql语句
    String sql() default "";

    //参数起始索引（默认从0开始）
    int argsIndex() default 0;
}
