/*
 * Runs a Runnable on a ScheduledExecutorService that start builds from a ScheduledTimerConfig. The
 * constructor installs that config, and the bean setters write into it, so they must be called
 * before init or start. The scheduling mode is fixed rate only when scheduleMethod equals that
 * constant; any other value, null included, gives fixed delay. The first run waits until a clock
 * time when initialTime parses to a future moment, otherwise initialDelay seconds. stop shuts the
 * executor down.
 */
package com.jd.common.timer;

import java.util.Calendar;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 定时器-支持两种调度方式 <p />
 * <b>1.scheduleAtFixedRate</b>
 * <li>按固定频率执行任务</li>
 * <br />
 * <b> 2.scheduleWithFixedDelay
 * <li>无论任务的执行时间多久，前后两次任务始终相隔设定的间隔</li>
 * </b>
 * 
 */
public class ScheduledTimer extends AbstractTimer {

	public static final String METHOD_SCHEDULE_AT_FIXED_RATE = "scheduleAtFixedRate";
	public static final String METHOD_SCHEDULE_WITH_FIXED_DELAY = "scheduleWithFixedDelay";
	protected volatile ScheduledExecutorService scheduler;

	/**
	 * Installing the config here keeps the forwarding setters from dereferencing null. Passing a
	 * config of another type to setTimerConfig would make getScheduledTimerConfig throw
	 * ClassCastException.
	 */
	public ScheduledTimer() {
		setTimerConfig(new ScheduledTimerConfig());
	}

	@Override
	public void init() {
		start();
	}

	@Override
	public void destroy() {
		stop();
	}

	public void start() {
		// A disabled timer returns before any executor exists, so scheduler stays null and a later
		// stop only logs.
		if (getScheduledTimerConfig().getDisable()) {
			logger.warn("Timer[" + getScheduledTimerConfig().getTimerName() + "]-start：disable is true,return!");
			return;
		}
		if (command == null) {
			throw new RuntimeException("ScheduledTimer Runnable command is required; it must not be null!");
		}
		scheduler = Executors.newScheduledThreadPool(getScheduledTimerConfig().getThreadPoolSize());
		long initialDelay = getInitialDelayMilliseconds();
		// The constant is on the left so a null scheduleMethod falls through to fixed delay.
		if (METHOD_SCHEDULE_AT_FIXED_RATE.equals(getScheduledTimerConfig().getScheduleMethod())) {
			scheduler.scheduleAtFixedRate(command, initialDelay, getPeriodMilliseconds(), TimeUnit.MILLISECONDS);
			logger.info("Timer[" + getScheduledTimerConfig().getTimerName() + "]-start: scheduleAtFixedRate,initialDelay[" + initialDelay
					+ "]" + "period[" + getScheduledTimerConfig().getPeriod() + "],threadPoolSize[" + getScheduledTimerConfig().getThreadPoolSize()
					+ "]");
		} else {
			scheduler.scheduleWithFixedDelay(command, initialDelay, getDelayMilliseconds(), TimeUnit.MILLISECONDS);
			logger.info("Timer[" + getScheduledTimerConfig().getTimerName() + "]-start: scheduleWithFixedDelay,initialDelay[" + initialDelay
					+ "],delay[" + getScheduledTimerConfig().getDelay() + "],threadPoolSize[" + getScheduledTimerConfig().getThreadPoolSize() + "]");
		}
	}

	public void stop() {
		if (scheduler != null) {
			// With the executor's default policy, shutdown cancels further periodic runs but does
			// not wait for a run already in progress.
			scheduler.shutdown();
		}
		logger.info("Timer[" + getScheduledTimerConfig().getTimerName() + "]-stop: 定时器销毁完成！");
	}

	protected long getInitialDelayMilliseconds() {
		// A result of zero or less means initialTime was absent, malformed or due right now; the
		// code then uses initialDelay seconds, so the default of 1 gives 1000 ms.
		long delay_ms = getDelayMillisecondsByTime(getScheduledTimerConfig().getInitialTime());
		if (delay_ms > 0) {
			return delay_ms;
		}
		return getScheduledTimerConfig().getInitialDelay() * 1000;
	}

	protected long getDelayMillisecondsByTime(String time) {
		// Only "HH:mm:ss" (8 chars) or "mm:ss" (5 chars) are accepted. For "30:00" the parts give
		// hour -1, minute 30 and second 0, so the hour is left as it is now.
		if (time == null || !(time.length() == 8 || time.length() == 5)) {
			return -1;
		}
		String[] times = time.trim().split(":");
		int hour = times.length >= 3 ? Integer.valueOf(times[times.length - 3]) : -1;
		int minute = times.length >= 2 ? Integer.valueOf(times[times.length - 2]) : -1;
		int second = times.length >= 2 ? Integer.valueOf(times[times.length - 1]) : -1;
		Calendar calendar = Calendar.getInstance();
		int current_hour = calendar.get(Calendar.HOUR_OF_DAY);
		int current_minute = calendar.get(Calendar.MINUTE);
		int current_second = calendar.get(Calendar.SECOND);
		// 时间已过时，在最高的已指定单位之上进一位
		int carry_field = hour >= 0 ? Calendar.DATE : (minute >= 0 ? Calendar.HOUR_OF_DAY : Calendar.MINUTE);
		// is_add marks that a higher field already moved the target into the future, so lower
		// fields only need setting. For example, at 10:15:30, "10:20:00" gives today 10:20:00;
		// "02:00:00" rolls to tomorrow 02:00:00; and "30:00" at 10:45:10 carries one hour to
		// 11:30:00.
		boolean is_add = false;
		if (hour >= 0) {
			if (hour < current_hour) {
				calendar.add(Calendar.DATE, 1);
				is_add = true;
			} else if (hour > current_hour) {
				is_add = true;
			}
			calendar.set(Calendar.HOUR_OF_DAY, hour);
		}
		if (minute >= 0) {
			if (minute < current_minute && !is_add) {
				calendar.add(carry_field, 1);
				is_add = true;
			} else if (minute > current_minute) {
				is_add = true;
			}
			calendar.set(Calendar.MINUTE, minute);
		}
		if (second >= 0) {
			if (second < current_second && !is_add) {
				calendar.add(carry_field, 1);
			}
			calendar.set(Calendar.SECOND, second);
		}
		// Milliseconds are cleared so the target lands on a whole second. The delay is then taken
		// against the current clock.
		calendar.set(Calendar.MILLISECOND, 0);
		long delay_ms = calendar.getTimeInMillis() - System.currentTimeMillis();
		logger.info("getDelayMilliseconds: time[" + time + "],delay_ms[" + delay_ms + "]");
		return delay_ms;
	}

	protected long getPeriodMilliseconds() {
		// Config values are in seconds, so the default of 60 becomes 60000 ms.
		return getScheduledTimerConfig().getPeriod() * 1000;
	}

	protected long getDelayMilliseconds() {
		return getScheduledTimerConfig().getDelay() * 1000;
	}

	protected ScheduledTimerConfig getScheduledTimerConfig() {
		return (ScheduledTimerConfig) getTimerConfig();
	}

	public void setTimerName(String timerName) {
		getScheduledTimerConfig().setTimerName(timerName);
	}

	public void setDisable(Boolean disable) {
		getScheduledTimerConfig().setDisable(disable);
	}

	public void setScheduleMethod(String scheduleMethod) {
		getScheduledTimerConfig().setScheduleMethod(scheduleMethod);
	}

	public void setThreadPoolSize(int threadPoolSize) {
		getScheduledTimerConfig().setThreadPoolSize(threadPoolSize);
	}

	public void setInitialDelay(long initialDelay) {
		getScheduledTimerConfig().setInitialDelay(initialDelay);
	}

	public void setPeriod(long period) {
		getScheduledTimerConfig().setPeriod(period);
	}

	public void setDelay(long delay) {
		getScheduledTimerConfig().setDelay(delay);
	}

	public void setInitialTime(String initialTime) {
		getScheduledTimerConfig().setInitialTime(initialTime);
	}
}
