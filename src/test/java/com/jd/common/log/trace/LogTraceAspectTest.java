/*
 * Checks LogTraceAspect by attaching a capturing appender to its Log4j logger and calling an
 * annotated method through a Spring proxy. The captured lines show the input and output logged as
 * JSON, with the output cut to the annotation's length. The target records the trace key it can
 * see inside the call, and that key must be gone from ThreadContext once the call returns.
 */
package com.jd.common.log.trace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jd.common.annotation.LogTrace;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.ThreadContext;
import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.Logger;
import org.apache.logging.log4j.core.appender.AbstractAppender;
import org.apache.logging.log4j.core.config.Property;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.aop.aspectj.annotation.AspectJProxyFactory;

public class LogTraceAspectTest {

    private final List<String> lines = new ArrayList<String>();
    private Logger logger;
    private AbstractAppender appender;
    /**
     * Kept apart from the proxy so the test can read the traceKey that the real call stored.
     */
    private final Service target = new Service();
    private Service service;

    public static class Service {
        String traceKey;

        @LogTrace(key = "order-{0}", entry = true, input = true, output = true, length = 12)
        public Map<String, String> run(String id) {
            // Reads the key the aspect placed in ThreadContext for the length of the call.
            traceKey = ThreadContext.get("traceKey");
            return Collections.singletonMap("name", "abcdefghijklmnop");
        }
    }

    @Before
    public void setUp() {
        // The cast to the core Logger gives access to addAppender and setLevel, which the API
        // Logger interface lacks.
        logger = (Logger) LogManager.getLogger(LogTraceAspect.class);
        appender = new AbstractAppender("capture", null, null, true, Property.EMPTY_ARRAY) {
            public void append(LogEvent event) {
                lines.add(event.getMessage().getFormattedMessage());
            }
        };
        appender.start();
        logger.addAppender(appender);
        // INFO lets the input and output lines through. tearDown removes the appender and sets the
        // level to WARN, so later tests are not captured.
        logger.setLevel(Level.INFO);
        AspectJProxyFactory factory = new AspectJProxyFactory(target);
        factory.addAspect(new LogTraceAspect());
        service = factory.getProxy();
    }

    @After
    public void tearDown() {
        logger.removeAppender(appender);
        logger.setLevel(Level.WARN);
    }

    @Test
    public void logsInputAndOutputAsJsonWithTheTraceKey() {
        service.run("7");
        assertEquals("Service.run(..)-input([\"7\"])", lines.get(0));
        // {"name":"abcdefghijklmnop"} is 27 characters, cut at 12
        assertEquals("Service.run(..)-output({\"name\":\"abc...27)", lines.get(1));
        // The key is the annotation pattern filled with the argument, then a hyphen and 32
        // lower-case hex characters.
        assertTrue(target.traceKey, target.traceKey.matches("order-7-[0-9a-f]{32}"));
        assertNull(ThreadContext.get("traceKey"));
    }
}
