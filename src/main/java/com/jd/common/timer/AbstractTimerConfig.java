/*
 * Holds a timer's name, which is used only in log text, and a disable flag that defaults to false
 * so timers run unless it is switched off.
 */
package com.jd.common.timer;

/**
 * 抽象时间配置
 * 
 */
public abstract class AbstractTimerConfig {

	private String timerName;

	private Boolean disable = false;

	public void setTimerName(String timerName) {
		this.timerName = timerName;
	}

	public void setDisable(Boolean disable) {
		this.disable = disable;
	}

	public String getTimerName() {
		return timerName;
	}

	public Boolean getDisable() {
		return disable;
	}
}
