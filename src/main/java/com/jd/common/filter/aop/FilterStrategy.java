/*
 * Contract for a named strategy that is initialized, wraps the intercepted call in processFilter,
 * and is later destroyed.
 */
package com.jd.common.filter.aop;

import com.jd.common.annotation.Filter;

import org.aspectj.lang.ProceedingJoinPoint;

public interface FilterStrategy extends FilterStrategyAware {

    void init();

    String getStrategyName();

    Object processFilter(ProceedingJoinPoint pjp, Filter filter) throws Throwable;

    void destroy();

}
