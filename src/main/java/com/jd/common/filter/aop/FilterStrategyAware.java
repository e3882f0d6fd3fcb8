/*
 * Lets FilterAspect give a strategy its FilterStrategyCenter before init.
 */
package com.jd.common.filter.aop;

public interface FilterStrategyAware {

    void setStrategyCenter(FilterStrategyCenter filterStrategyCenter);

}
