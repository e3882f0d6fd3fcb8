/*
 * Registry a strategy uses to add or remove strategies by name and to resolve the handlers named
 * in a Filter annotation.
 */
package com.jd.common.filter.aop;

import com.jd.common.annotation.Filter;
import com.jd.common.filter.FilterHandler;

import java.util.List;

public interface FilterStrategyCenter {

    void registerStrategy(String name, FilterStrategy strategy);

    void removeStrategy(String name);

    List<FilterHandler> getFilterHandlers(Filter filter);
}
