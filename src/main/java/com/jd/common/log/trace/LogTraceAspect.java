/*
 * Wraps public methods annotated with LogTrace so that their calls can be traced and logged. An
 * entry method puts a trace key into the Log4j ThreadContext for the length of the call. Input
 * arguments and the return value are logged as JSON at info level, cut off at a length limit.
 * processLogTrace sets the order: set the key, log input, proceed, log output, then in finally
 * clear the key and put back any outer key. A global disable flag or the annotation's own disable
 * flag skips all of this.
 */
package com.jd.common.log.trace;

import com.jd.common.annotation.LogTrace;
import com.jd.common.util.Identities;
import com.jd.common.util.JacksonUtils;
import com.jd.common.util.MessageUtils;

import org.apache.logging.log4j.ThreadContext;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>
 * 日志追踪切面
 * </p>
 *
 */
@Aspect
public class LogTraceAspect {

	private static final Logger logger = LoggerFactory.getLogger(LogTraceAspect.class);
	
	private static final String TRACE_KEY = "traceKey";
	
	private static final String SEPARATOR_FLAG = "-";
	
	private static final String INPUT_FLAG = "input";
	private static final String OUTPUT_FLAG = "output";
	
	/**
	 * Global switch, checked before the annotation's own flag; if either is true, every advised
	 * call just proceeds.
	 */
	private boolean disable = false;
	/**
	 * Default limit for logged JSON, used only when the annotation's length() is 0.
	 */
	private int length = 10000;
	
	/**
	 * SLF4J pattern, filled with the short method signature, the input or output flag and the
	 * JSON.
	 */
	private String template = "{}-{}({})";
	
	@Around("execution(public * *(..)) && @annotation(logTrace)")
	public Object onAround(ProceedingJoinPoint pjp, LogTrace logTrace) throws Throwable {
		return processLogTrace(pjp, logTrace);
	}

	protected Object processLogTrace(ProceedingJoinPoint pjp, LogTrace logTrace) throws Throwable {
		if(logger.isDebugEnabled()) {
			logger.debug("processLogTrace-begin:" + logTrace.key());
		}
		
		if(isDisable() || logTrace.disable()) {
			logger.info("processLogTrace: key[" + logTrace.key() + "],disable is true,,return pjp.proceed()");
			return pjp.proceed();
		}
		
		Object result;
		// The current key is read before logTrace may overwrite it, so that the finally block can
		// restore it.
		String outerTraceKey = ThreadContext.get(TRACE_KEY);
		try {
			logTrace(logTrace, pjp);
			logInput(logTrace, pjp);
			result = pjp.proceed();
			logOutput(logTrace, pjp, result);
		} catch(Exception e) {
			logger.error(pjp.getSignature().toShortString() + "-error:", e);
			throw e;
		} finally {
			// clearTrace removes the key only for entry calls, so a non-entry call leaves an outer
			// key untouched.
			clearTrace(logTrace, pjp);
			// A nested entry call gives the outer call its own trace key back.
			if(outerTraceKey != null) {
				ThreadContext.put(TRACE_KEY, outerTraceKey);
			}
		}
		return result;
	}
	
	protected void logTrace(LogTrace logTrace, ProceedingJoinPoint pjp) {
		if(logTrace.entry()) {
			String key = getTraceKey(logTrace, pjp);
			ThreadContext.put(TRACE_KEY, key);
		}
	}
	
	protected void clearTrace(LogTrace logTrace, ProceedingJoinPoint pjp) {
		if(logTrace.entry()) {
			ThreadContext.remove(TRACE_KEY);
		}
	}
	
	protected String getTraceKey(LogTrace logTrace, ProceedingJoinPoint pjp) {
		String key = logTrace.key();
		try {
			String uuid = Identities.uuid32();
			// A null or blank key gives the bare UUID; otherwise the key is formatted with the
			// method arguments, so a formatted key K becomes K, a dash, then the UUID.
			if(key == null || key.trim().length() < 1) {
				return uuid;
			}
			
			String format_key = MessageUtils.format(key, pjp.getArgs());
			
			return format_key + SEPARATOR_FLAG + uuid;
		}catch(Exception e) {
			// A failure in id generation or formatting is logged and yields null instead of
			// breaking the call.
			logger.error("getTraceKey-error: key[" + key + "]", e);
			return null;
		}
	}
	
	protected void logInput(LogTrace logTrace, ProceedingJoinPoint pjp) {
		if(logTrace.input()) {
			log(logTrace, pjp, INPUT_FLAG, pjp.getArgs());
		}
	}
	
	protected void logOutput(LogTrace logTrace, ProceedingJoinPoint pjp, Object result) {
		if(logTrace.output()) {
			log(logTrace, pjp, OUTPUT_FLAG, result);
		}
	}
	
	protected void log(LogTrace logTrace, ProceedingJoinPoint pjp, String msg, Object obj) {
		// Returns before JSON serialization when info logging is off, so the cost is avoided.
		if(!logger.isInfoEnabled()) {
			return;
		}
		
		try {
			// The annotation's length wins unless it is 0.
			int max = logTrace.length() != 0 ? logTrace.length() : length;
			
			String json = obj2json(obj);
			// With max 10000 and 12000 characters of JSON, the first 10000 characters are kept,
			// followed by "...12000", so the full length stays visible.
			if(json.length() > max) {
				json = json.substring(0, max) + "..." + json.length();
			}
			
			String methodName = pjp.getSignature().toShortString();
			logger.info(template, methodName, msg, json);
		}catch(Exception e) {
			logger.error("log-error:", e);
		}
	}
	
	protected String obj2json(Object obj) {
		// null becomes the text "null", so a null result never reaches the JSON helper.
		if(obj == null) {
			return "null";
		}
		
		return JacksonUtils.toJsonWithFormat(obj);
	}
	
	public void init() {
		logger.info("LogTraceAspect init...");
	}
	
	public void destroy() {
		logger.info("LogTraceAspect destroy...");
	}

	public boolean isDisable() {
		return disable;
	}

	public void setDisable(boolean disable) {
		this.disable = disable;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public void setTemplate(String template) {
		this.template = template;
	}
	
}
