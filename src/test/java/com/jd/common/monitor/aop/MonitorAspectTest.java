/*
 * Runs MonitorAspect over a Spring proxy with one handler, registered under "h", that logs each
 * callback into calls and keeps each context it is given at register. The tests check three
 * things. A normal call gets register, begin, end. On failure, error comes before end and before
 * the exception reaches the caller. A handler name with no match, or an empty key, lets the method
 * run with no callbacks at all.
 */
package com.jd.common.monitor.aop;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.jd.common.annotation.Monitor;
import com.jd.common.monitor.MonitorContext;
import com.jd.common.monitor.MonitorHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.springframework.aop.aspectj.annotation.AspectJProxyFactory;

public class MonitorAspectTest {

    /**
     * Callback names in order of arrival; error entries also carry the exception message.
     */
    private final List<String> calls = new ArrayList<String>();
    /**
     * Only register adds here, so contexts.get(0) is the context of the first monitored call.
     */
    private final List<MonitorContext> contexts = new ArrayList<MonitorContext>();
    private MonitorAspect aspect;
    private Service service;

    public static class Service {
        /**
         * With argument "7" the key becomes "order-7", and app and types are copied into the
         * context unchanged.
         */
        @Monitor(key = "order-{0}", app = "app", types = {"tp", "alarm"}, handler = "h")
        public String run(String id) {
            return "done-" + id;
        }

        @Monitor(key = "order-{0}", handler = "h")
        public String fail(String id) {
            throw new IllegalStateException("boom");
        }

        /**
         * No handler is registered under "missing", so the aspect only runs the method.
         */
        @Monitor(key = "order-{0}", handler = "missing")
        public String noHandler(String id) {
            return "plain-" + id;
        }

        /**
         * An empty key also makes the aspect skip every callback, even though "h" exists.
         */
        @Monitor(key = "", handler = "h")
        public String emptyKey(String id) {
            return "plain-" + id;
        }
    }

    @Before
    public void setUp() {
        aspect = new MonitorAspect();
        aspect.setHandlers(Collections.<String, MonitorHandler>singletonMap("h", new MonitorHandler() {
            public void register(MonitorContext context) {
                calls.add("register");
                contexts.add(context);
            }

            public void begin(MonitorContext context) {
                calls.add("begin");
            }

            public void end(MonitorContext context) {
                calls.add("end");
            }

            public void error(MonitorContext context) {
                calls.add("error:" + context.getError().getMessage());
            }
        }));
        AspectJProxyFactory factory = new AspectJProxyFactory(new Service());
        factory.addAspect(aspect);
        service = factory.getProxy();
    }

    @Test
    public void handlerGetsTheContextAroundTheCall() {
        assertEquals("done-7", service.run("7"));
        assertEquals("[register, begin, end]", calls.toString());
        MonitorContext context = contexts.get(0);
        assertEquals("order-7", context.getKey());
        assertEquals("app", context.getApp());
        assertArrayEquals(new String[] {"tp", "alarm"}, context.getTypes());
        // The begin time must be set, and the end time must not be earlier than it.
        assertTrue(context.getBeginTime() > 0 && context.getEndTime() >= context.getBeginTime());
    }

    @Test
    public void errorIsReportedBeforeTheRethrow() {
        try {
            service.fail("7");
            fail();
        } catch (IllegalStateException e) {
            assertEquals("[register, begin, error:boom, end]", calls.toString());
            // The context holds the very exception object that the caller receives.
            assertSame(e, contexts.get(0).getError());
        }
    }

    @Test
    public void noHandlerOrEmptyKeyJustRuns() {
        assertEquals("plain-1", service.noHandler("1"));
        assertEquals("plain-2", service.emptyKey("2"));
        assertTrue(calls.isEmpty());
    }

    @Test
    public void debugLineListsTheTypes() throws Exception {
        // Reads the annotation straight from the method, so the aspect's text form of it can be
        // checked without making a call.
        Monitor monitor = Service.class.getMethod("run", String.class).getAnnotation(Monitor.class);
        assertTrue(aspect.toString(monitor).contains("types:[tp, alarm]"));
    }
}
