/*
 * Intercepts every public method carrying the DataSource annotation and hands the call to a named
 * strategy that decides which data source it runs against. Strategies live in a name-keyed map
 * held by this aspect; each one is given this aspect as its center and then initialized, which
 * lets it register itself under its own name. Construction installs the default strategy and
 * setStrategies adds more. A global disable flag or the annotation's own disable skips all
 * switching and simply proceeds.
 */
package com.jd.common.sql.aop;

import com.jd.common.annotation.DataSource;
import com.jd.common.sql.aop.support.DefaultDataSourceStrategy;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 数据源控制切面
 * <p>
 * 用于控制采用哪种数据源策略，分发到具体实现
 *
 */
@Aspect
public class DataSourceAspect implements DataSourceStrategyCenter {

    private static final Logger logger = LoggerFactory.getLogger(DataSourceAspect.class);

    /**
     * Global switch; when true every intercepted call proceeds without any strategy, whatever the
     * annotation says.
     */
    private boolean disable = false;

    /**
     * Stays null until set; strategies built on AbstractDataSourceStrategy then fall back to the
     * annotation key.
     */
    private DataSourceChooser dataSourceChooser = null;

    /**
     * Keyed by strategy name; a later registration under the same name replaces the earlier one.
     */
    private Map<String, DataSourceStrategy> strategies = new HashMap<String, DataSourceStrategy>();

    public DataSourceAspect() {
        initDefaultDataSourceStrategy();
    }

    @Around("execution(public * *(..)) && @annotation(dataSource)")
    public Object onAround(ProceedingJoinPoint pjp, DataSource dataSource) throws Throwable {
        return processDataSource(pjp, dataSource);
    }

    /**
     * 处理数据源
     *
     * @param pjp
     * @param dataSource
     * @return
     * @throws Throwable
     */
    protected Object processDataSource(ProceedingJoinPoint pjp, DataSource dataSource) throws Throwable {
        if (logger.isDebugEnabled()) {
            logger.debug("processDataSource-begin: " + toString(dataSource));
        }
        // The disable checks come first, so a disabled annotation never triggers strategy lookup
        // or key resolution.
        if (isDisable() || dataSource.disable()) {
            logger.info("processDataSource: key[" + dataSource.key() + "],disable is true,,return pjp.proceed()");
            return pjp.proceed();
        }
        // The lookup uses the annotation's strategy name exactly; an unregistered name yields
        // null, and the call proceeds on whatever data source is current.
        DataSourceStrategy dataSourceStrategy = getDataSourceStrategy(dataSource);
        if (dataSourceStrategy == null) {
            logger.warn("processDataSource: key[" + dataSource.key() + "],dataSourceStrategy is null,return pjp.proceed()");
            return pjp.proceed();
        }
        return dataSourceStrategy.processDataSource(pjp, dataSource);
    }

    /**
     * init
     */
    public void init() {
        logger.info("DataSourceAspect init...");
    }

    /**
     * destroy
     */
    public void destroy() {
        logger.info("DataSourceAspect destroy...");
    }

    /**
     * 注册一个策略
     *
     * @param name
     * @param strategy
     */
    @Override
    public void registerStrategy(String name, DataSourceStrategy strategy) {
        logger.info("registerStrategy: name[" + name + "]");
        getStrategies().put(name, strategy);
    }

    /**
     * 删除一个策略
     *
     * @param name
     */
    @Override
    public void removeStrategy(String name) {
        logger.info("removeStrategy: name[" + name + "]");
        getStrategies().remove(name);
    }

    /**
     * 初始化默认策略
     */
    protected void initDefaultDataSourceStrategy() {
        logger.info("initDefaultDataSourceStrategy begin...");

        DefaultDataSourceStrategy defaultStrategy = new DefaultDataSourceStrategy();
        initDataSourceStrategy(defaultStrategy);
    }

    /**
     * 初始化策略
     *
     * @param dataSourceStrategy
     */
    protected void initDataSourceStrategy(DataSourceStrategy dataSourceStrategy) {
        logger.info("initDataSourceStrategy begin...");

        if (dataSourceStrategy == null) {
            logger.warn("initDataSourceStrategy: dataSourceStrategy is null!");
            return;
        }
        try {
            // The center must be set before init, because init in AbstractDataSourceStrategy
            // registers through it; in the other order the strategy is left unregistered with only
            // a warning.
            dataSourceStrategy.setDataSourceStrategyCenter(this);
            dataSourceStrategy.init();
        } catch (Exception e) {
            logger.error("initDataSourceStrategy-error:", e);

        }
    }

    /**
     * 获取具体的数据源策略
     *
     * @param dataSource
     * @return
     */
    protected DataSourceStrategy getDataSourceStrategy(DataSource dataSource) {
        return getStrategies().get(dataSource.strategy());
    }

    /**
     * DataSource toString
     *
     * @param dataSource
     * @return
     */
    protected String toString(DataSource dataSource) {
        // Returns null for a null annotation so callers get null rather than an exception.
        if (dataSource == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        sb.append("key:").append(dataSource.key()).append(",");
        sb.append("configKey:").append(dataSource.configKey()).append(",");
        sb.append("strategy:").append(dataSource.strategy()).append(",");
        sb.append("strategyArgs:").append(dataSource.strategyArgs()).append(",");
        sb.append("value:").append(dataSource.value());
        sb.append("}");
        return sb.toString();
    }

    public boolean isDisable() {
        return disable;
    }

    public void setDisable(boolean disable) {
        this.disable = disable;
    }

    @Override
    public DataSourceChooser getDataSourceChooser() {
        return dataSourceChooser;
    }

    /**
     * 数据源选择器(依据不同配置项,选择不同数据源)
     *
     * @param dataSourceChooser
     */
    public void setDataSourceChooser(DataSourceChooser dataSourceChooser) {
        this.dataSourceChooser = dataSourceChooser;
    }

    protected Map<String, DataSourceStrategy> getStrategies() {
        return strategies;
    }

    /**
     * Each listed strategy is initialized against this aspect rather than stored directly, and its
     * key comes from its own getStrategyName, so a name equal to the default strategy's replaces
     * it; a null or empty list does nothing.
     */
    public void setStrategies(List<DataSourceStrategy> strategies) {
        if (strategies != null && strategies.size() > 0) {
            for (DataSourceStrategy strategy : strategies) {
                initDataSourceStrategy(strategy);
            }
        }
    }
}
