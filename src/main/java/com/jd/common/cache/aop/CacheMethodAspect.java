/*
 * Intercepts public methods carrying the CacheMethod annotation and hands each call to a strategy
 * looked up by the annotation's strategy name, running the method directly when none is
 * registered. The aspect also serves as the strategy center: each strategy receives it through
 * setCacheMethodStrategyCenter, is expected to register itself while its init runs, as
 * AbstractCacheMethodStrategy does, and later reads the cache, key generator, formatter and
 * monitor through it. The default strategy is set up in the constructor, and strategies passed to
 * setStrategies go through the same initialization.
 */
package com.jd.common.cache.aop;

import com.jd.common.annotation.CacheMethod;
import com.jd.common.cache.Cache;
import com.jd.common.cache.MemoryCache;
import com.jd.common.cache.aop.support.DefaultCacheKeyGenerator;
import com.jd.common.cache.aop.support.DefaultCacheMethodMonitor;
import com.jd.common.cache.aop.support.DefaultCacheMethodStrategy;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>
 * 缓存切面
 * </p>
 *
 */
@Aspect
public class CacheMethodAspect implements CacheMethodStrategyCenter {

	private static final Logger logger = LoggerFactory.getLogger(CacheMethodAspect.class);

	//本地缓存(CacheMethod.cacheBean()为空时使用)
	private MemoryCache localCache = new MemoryCache();

	//缓存集合
	//KEY:CacheMethod.cacheBean() VALUE: Cache
	private Map<String, Cache> cacheBeans = new HashMap<String, Cache>();

	//格式化器集合
	//KEY:CacheMethod.format() VALUE: CacheMethodFormater
	private Map<String, CacheMethodFormater> formaters = new HashMap<String, CacheMethodFormater>();

	/**
	 * The default generator formats the annotation key with the method arguments;
	 * setCacheKeyGenerator replaces it.
	 */
	private CacheKeyGenerator cacheKeyGenerator = new DefaultCacheKeyGenerator();

	private CacheMethodMonitor cacheMethodMonitor = new DefaultCacheMethodMonitor();

	//缓存策略集合
	//KEY:CacheMethodStrategy-StrategyName VALUE: CacheMethodStrategy
	private Map<String, CacheMethodStrategy> strategies = new HashMap<String, CacheMethodStrategy>();

	/**
	 * The default strategy is initialized here, before any setter-supplied strategies, so a later
	 * strategy registered under the same name replaces it.
	 */
	public CacheMethodAspect() {
		//初始化默认缓存策略
		initDefaultCacheMethodStrategy();
	}

	/**
	 * The annotation is bound to the cacheMethod parameter, so the advice receives the annotation
	 * instance of the called method directly.
	 */
	@Around("execution(public * *(..)) && @annotation(cacheMethod)")
	public Object onAround(ProceedingJoinPoint pjp, CacheMethod cacheMethod) throws Throwable {
		return processCacheMethod(pjp, cacheMethod);
	}

	/**
	 * 处理缓存
	 * @param pjp
	 * @param cacheMethod
	 * @return Object
	 * @throws Throwable
	 */
	protected Object processCacheMethod(ProceedingJoinPoint pjp, CacheMethod cacheMethod) throws Throwable {
		if(logger.isDebugEnabled()) {
			logger.debug("processCacheMethod-begin: key[" + cacheMethod.key() + "],strategy[" + cacheMethod.strategy() + "]");
		}

		CacheMethodStrategy strategy = getCacheMethodStrategy(cacheMethod);
		// An unknown strategy name does not fail the call; the target simply runs with no caching.
		if(strategy == null) {
			logger.warn("processCacheMethod: key[" + cacheMethod.key() + "],strategy is null,return pjp.proceed()");
			return pjp.proceed();
		}

		// From here the strategy decides everything, including whether and when the method runs.
		return strategy.processCacheMethod(pjp, cacheMethod);
	}

	public void init() {
		logger.info("CacheMethodAspect init...");
	}

	public void destroy() {
		logger.info("CacheMethodAspect destroy...");
	}

	@Override
	public void registerStrategy(String name, CacheMethodStrategy strategy) {
		logger.info("registerStrategy: name[" + name + "]");

		// A second registration under the same name replaces the first without warning.
		getStrategies().put(name, strategy);
	}

	@Override
	public void removeStrategy(String name) {
		logger.info("removeStrategy: name[" + name + "]");

		getStrategies().remove(name);
	}

	@Override
	public MemoryCache getLocalCache() {
		return localCache;
	}

	@Override
	public CacheKeyGenerator getCacheKeyGenerator() {
		return cacheKeyGenerator;
	}

	@Override
	public CacheMethodMonitor getCacheMethodMonitor() {
		return cacheMethodMonitor;
	}

	/**
	 * cacheBean()为空时使用本地缓存，否则为该名字的缓存(可能为null)
	 */
	@Override
	public Cache getCacheBean(CacheMethod cacheMethod) {
		if(cacheMethod.cacheBean().length() == 0) {
			return getLocalCache();
		}
		// A named bean absent from cacheBeans yields null, and the default strategy then runs the
		// method without caching.
		return cacheBeans.get(cacheMethod.cacheBean());
	}

	/**
	 * format()对应的格式化器，没有时为null
	 */
	@Override
	public CacheMethodFormater getCacheMethodFormater(CacheMethod cacheMethod) {
		return formaters.get(cacheMethod.format());
	}

	/**
	 * 获取缓存策略组件
	 * @param cacheMethod
	 * @return CacheMethodStrategy 缓存策略
	 */
	protected CacheMethodStrategy getCacheMethodStrategy(CacheMethod cacheMethod) {
		// The annotation's strategy value must match exactly a name a strategy registered under.
		return getStrategies().get(cacheMethod.strategy());
	}

	/**
	 * 初始化默认缓存策略
	 */
	protected void initDefaultCacheMethodStrategy() {
		logger.info("initDefaultCacheMethodStrategy begin...");

		DefaultCacheMethodStrategy defaultStrategy = new DefaultCacheMethodStrategy();

		initCacheMethodStrategy(defaultStrategy);
	}

	/**
	 * 初始化策略(策略在init中自行注册)
	 */
	protected void initCacheMethodStrategy(CacheMethodStrategy cacheMethodStrategy) {
		logger.info("initCacheMethodStrategy begin...");

		if(cacheMethodStrategy == null) {
			logger.warn("initCacheMethodStrategy: cacheMethodStrategy is null!");
			return;
		}

		// setCacheMethodStrategyCenter must come before init, because registration inside init
		// goes through the center; with no center set, AbstractCacheMethodStrategy only logs a
		// warning.
		try {
			//设置缓存策略中心
			cacheMethodStrategy.setCacheMethodStrategyCenter(this);
			//初始化策略（自动注册缓存策略）
			cacheMethodStrategy.init();
		}catch(Exception e) {
			// Exceptions are logged, not thrown, so one failing strategy does not stop
			// construction or the rest of setStrategies, though that strategy may be left
			// unregistered.
			logger.error("initCacheMethodStrategy-error:",e);
		}
	}

	public void setLocalCache(MemoryCache localCache) {
		this.localCache = localCache;
	}

	/**
	 * 添加缓存到集合中
	 * @param cacheBeans
	 */
	public void setCacheBeans(Map<String, Cache> cacheBeans) {
		// Merges rather than replaces, so beans from several calls accumulate and a later map
		// overwrites beans of the same name; null or empty input changes nothing.
		if(cacheBeans != null && cacheBeans.size() > 0) {
			this.cacheBeans.putAll(cacheBeans);
		}
	}

	/**
	 * 添加格式化器到集合中
	 * @param formaters
	 */
	public void setFormaters(Map<String, CacheMethodFormater> formaters) {
		// Same merge rule as setCacheBeans: formatters of the same name are overwritten, null or
		// empty input is ignored.
		if(formaters != null && formaters.size() > 0) {
			this.formaters.putAll(formaters);
		}
	}

	public void setCacheKeyGenerator(CacheKeyGenerator cacheKeyGenerator) {
		this.cacheKeyGenerator = cacheKeyGenerator;
	}

	public void setCacheMethodMonitor(CacheMethodMonitor cacheMethodMonitor) {
		this.cacheMethodMonitor = cacheMethodMonitor;
	}

	protected Map<String, CacheMethodStrategy> getStrategies() {
		return strategies;
	}

	/**
	 * 添加缓存策略到集合中
	 * @param strategies
	 */
	public void setStrategies(List<CacheMethodStrategy> strategies) {
		if(strategies != null && strategies.size() > 0) {
			for(CacheMethodStrategy strategy : strategies) {
				// Each strategy is wired and initialized at once, in list order, so with duplicate
				// names the last one in the list wins.
				initCacheMethodStrategy(strategy);
			}
		}
	}

}
