/*
 * Checks FilterAspect through a Spring AspectJ proxy. Two named handlers, "a" and "b", record each
 * callback in the shared calls list, along with the context key or the method result, so the list
 * order shows how the aspect chains the before and after hooks. Each test first calls wire, which
 * builds a fresh aspect and proxy. The before value given to handler "b" decides whether the
 * method body is reached.
 */
package com.jd.common.filter.aop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.jd.common.annotation.Filter;
import com.jd.common.filter.FilterContext;
import com.jd.common.filter.FilterHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.springframework.aop.aspectj.annotation.AspectJProxyFactory;

public class FilterAspectTest {

    /**
     * Shared by the handlers and by Service, so one list shows how the hooks interleave with the
     * method body.
     */
    private final List<String> calls = new ArrayList<String>();
    private Service service;

    public static class Service {
        List<String> calls;

        /**
         * With argument "x" the key pattern gives "order-x", which both before hooks record.
         */
        @Filter(key = "order-{0}", handlers = {"a", "b"})
        public String run(String arg) {
            calls.add("method");
            return "result-" + arg;
        }

        /**
         * The aspect does not know this strategy name, and unknownStrategyRunsUnfiltered expects
         * the method to run with no handler called.
         */
        @Filter(key = "k", handlers = {"a", "b"}, strategy = "unknown")
        public String unknown(String arg) {
            calls.add("method");
            return "result-" + arg;
        }
    }

    /**
     * The returned handler logs before-<name>-<key> and returns the given flag, then logs
     * after-<name>-<result> and always returns true.
     */
    private FilterHandler handler(final String name, final boolean before) {
        return new FilterHandler() {
            public boolean beforeHandle(FilterContext context) {
                calls.add("before-" + name + "-" + context.getKey());
                return before;
            }

            public boolean afterHandle(FilterContext context) {
                calls.add("after-" + name + "-" + context.getMethodResult());
                return true;
            }
        };
    }

    /**
     * The target shares the test's calls list. Tests call the proxy, not the target, so the aspect
     * applies. Handler "a" always lets the call go on.
     */
    private void wire(boolean secondBefore) {
        FilterAspect aspect = new FilterAspect();
        Map<String, FilterHandler> handlers = new HashMap<String, FilterHandler>();
        handlers.put("a", handler("a", true));
        handlers.put("b", handler("b", secondBefore));
        aspect.setHandlers(handlers);
        Service target = new Service();
        target.calls = calls;
        AspectJProxyFactory factory = new AspectJProxyFactory(target);
        factory.addAspect(aspect);
        service = factory.getProxy();
    }

    @Test
    public void handlersRunBeforeInOrderAndAfterInReverse() {
        wire(true);
        assertEquals("result-x", service.run("x"));
        assertEquals("[before-a-order-x, before-b-order-x, method, after-b-result-x, after-a-result-x]", calls.toString());
    }

    @Test
    public void falseBeforeSkipsTheMethod() {
        wire(false);
        // Handler "b" returns false, so the method body never runs, the proxy returns null and no
        // after hook is recorded.
        assertNull(service.run("x"));
        assertEquals("[before-a-order-x, before-b-order-x]", calls.toString());
    }

    @Test
    public void unknownStrategyRunsUnfiltered() {
        wire(true);
        assertEquals("result-x", service.unknown("x"));
        assertEquals("[method]", calls.toString());
    }
}
