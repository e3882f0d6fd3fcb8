/*
 * Base class for web application listeners that logs when the servlet context starts and stops;
 * subclasses inherit both callbacks and the shared logger.
 */
package com.jd.common.web.listener;

import javax.servlet.ServletContextEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractServletContextListener extends
				javax.servlet.http.HttpServlet implements
				javax.servlet.ServletContextListener {

	private static final long serialVersionUID = 1L;

	/**
	 * Built from getClass(), so log lines are named after the concrete subclass.
	 */
	protected final Logger logger = LoggerFactory.getLogger(this.getClass());

	@Override
	public void contextInitialized(final ServletContextEvent sce) {

		this.logger.info("contextInitialized...");
	}

	@Override
	public void contextDestroyed(final ServletContextEvent sce) {

		this.logger.info("contextDestroyed...");

	}
}
