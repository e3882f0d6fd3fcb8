/*
 * AspectJ aspect that intercepts public methods annotated with Filter. It hands each call to the
 * strategy named by filter.strategy(), or lets it run unfiltered when no such strategy is
 * registered. It keeps two name-keyed registries: handlers added through setHandlers, and
 * strategies added through registerStrategy. initFilterStrategy gives each strategy this aspect as
 * its center before calling its init. The constructor does this for a DefaultFilterStrategy, and
 * setStrategies does the same for each further strategy.
 */
package com.jd.common.filter.aop;

import com.jd.common.annotation.Filter;
import com.jd.common.filter.FilterHandler;
import com.jd.common.filter.aop.support.DefaultFilterStrategy;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Aspect
public class FilterAspect implements FilterStrategyCenter {

    private static final Logger logger = LoggerFactory.getLogger(FilterAspect.class);

    /**
     * Keyed by the names used in Filter.handlers().
     */
    private Map<String, FilterHandler> handlers = new HashMap<String, FilterHandler>();
    private Map<String, FilterStrategy> strategies = new HashMap<String, FilterStrategy>();


    public FilterAspect() {
        this.initDefaultFilterStrategy();
    }

    /**
     * Binds the annotation instance to the filter parameter, so its key, handlers and strategy are
     * read per call.
     */
    @Around("execution(public * *(..)) && @annotation(filter)")
    public Object onAround(ProceedingJoinPoint pjp, Filter filter) throws Throwable {
        return this.processFilter(pjp, filter);
    }

    protected Object processFilter(ProceedingJoinPoint pjp, Filter filter) throws Throwable {
        // The guard avoids building the description string when debug logging is off.
        if (logger.isDebugEnabled()) {
            logger.debug("processFilter-begin: " + this.toString(filter));
        }
        // An unknown or unregistered strategy name yields null.
        FilterStrategy strategy = this.getFilterStrategy(filter);
        if (strategy == null) {
            logger.warn("processFilter: key[" + filter.key() + "],strategy is null,return pjp.proceed()");
            return pjp.proceed();
        }
        return strategy.processFilter(pjp, filter);
    }

    /**
     * init and destroy only log; they release nothing.
     */
    public void init() {
        logger.info("FilterAspect init...");
    }

    public void destroy() {
        logger.info("FilterAspect destroy...");
    }

    @Override
    public void registerStrategy(String name, FilterStrategy strategy) {
        logger.info("registerStrategy: name[" + name + "]");
        // Registering an existing name replaces the earlier strategy.
        this.getStrategies().put(name, strategy);
    }

    @Override
    public void removeStrategy(String name) {
        logger.info("removeStrategy: name[" + name + "]");
        this.getStrategies().remove(name);
    }

    @Override
    public List<FilterHandler> getFilterHandlers(Filter filter) {
        List<FilterHandler> result = new ArrayList<FilterHandler>();
        String[] handlers = filter.handlers();
        // Never returns null: no handler names gives an empty list.
        if (handlers == null || handlers.length < 1) {
            return result;
        }

        // Handlers come back in annotation order; unknown names are skipped silently, and a
        // repeated name is added twice.
        for (String item : handlers) {
            FilterHandler fh = this.getHandlers().get(item);
            if (fh != null) {
                result.add(fh);
            }
        }

        return result;
    }

    protected FilterStrategy getFilterStrategy(Filter filter) {
        return this.getStrategies().get(filter.strategy());
    }

    protected void initDefaultFilterStrategy() {
        logger.info("initDefaultFilterStrategy begin...");
        DefaultFilterStrategy defaultStrategy = new DefaultFilterStrategy();
        this.initFilterStrategy(defaultStrategy);
    }

    protected void initFilterStrategy(FilterStrategy filterStrategy) {
        logger.info("initFilterStrategy begin...");
        if (filterStrategy == null) {
            logger.warn("initFilterStrategy: filterStrategy is null!");
            return;
        }
        try {
            // The center must be set before init, where a strategy registers itself through it.
            filterStrategy.setStrategyCenter(this);
            filterStrategy.init();
        } catch (Exception e) {
            logger.error("initFilterStrategy-error:", e);
        }
    }

    /**
     * Builds a form such as {key:k,handlers:[a,
     * b],handlerArgs:...,strategy:...,strategyArgs:...,value:...} for debug logs; a null filter
     * gives null.
     */
    protected String toString(Filter filter) {
        if (filter == null) {
            return null;
        }

        StringBuilder sb = new StringBuilder();
        sb.append("{");
        sb.append("key:").append(filter.key()).append(",");
        sb.append("handlers:").append(Arrays.toString(filter.handlers())).append(",");
        sb.append("handlerArgs:").append(filter.handlerArgs()).append(",");
        sb.append("strategy:").append(filter.strategy()).append(",");
        sb.append("strategyArgs:").append(filter.strategyArgs()).append(",");

        sb.append("value:").append(filter.value());
        sb.append("}");

        return sb.toString();
    }

    protected Map<String, FilterHandler> getHandlers() {
        return handlers;
    }

    /**
     * Merges into the existing map rather than replacing it; a null or empty map changes nothing,
     * and an existing name is overwritten.
     */
    public void setHandlers(Map<String, FilterHandler> handlers) {
        if (handlers == null || handlers.size() <= 0) {
            return;
        }
        this.handlers.putAll(handlers);
    }

    protected Map<String, FilterStrategy> getStrategies() {
        return strategies;
    }

    /**
     * The map is not replaced: each listed strategy is initialized in order, and only its
     * registerStrategy calls change the map; a null or empty list does nothing.
     */
    public void setStrategies(List<FilterStrategy> strategies) {
        if (strategies == null || strategies.size() <= 0) {
            return;
        }
        for (FilterStrategy strategy : strategies) {
            this.initFilterStrategy(strategy);
        }
    }

}
