package com.jd.common.filter;

/**
 * Hooks run before and after a filtered call, sharing one FilterContext.
 */
public interface FilterHandler {

    boolean beforeHandle(FilterContext context);

    boolean afterHandle(FilterContext context);

}
