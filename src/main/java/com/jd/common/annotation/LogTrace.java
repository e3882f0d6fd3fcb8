package com.jd.common.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * LOG注解
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface LogTrace {

    //优先级最高
    String value() default "";

    //日志标识
    String key() default "";

    //是否关闭
    boolean disable() default false;

    //是否记录输入(args)
    boolean input() default false;

    //是否记录输出(result)
    boolean output() default false;

    //支持最大长度
    int length() default 0;

    /**
     * 是否记录入口(只记录第一个调用的类的输入输出)
     */
    boolean entry() default false;
}
