/*
 * Checks two proxy factory beans on a small Greeter interface whose instances put a prefix before
 * the name, so each result shows which object handled the call. The switchable proxy maps
 * switchKey through switchMap to an object in proxyMap and falls back to the target. An exception
 * from the target reaches the caller unchanged. The selectable proxy uses the proxy once one is
 * set, else the target.
 */
package com.jd.common.proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class ProxyTest {

    public interface Greeter {
        String greet(String name);
    }

    private static Greeter greeter(final String prefix) {
        return new Greeter() {
            public String greet(String name) {
                return prefix + name;
            }
        };
    }

    @Test
    public void switchableProxyGoesToTheSwitchedObjectElseTheTarget() throws Exception {
        SwitchableProxyFactoryBean<Greeter> factoryBean = new SwitchableProxyFactoryBean<Greeter>();
        factoryBean.setTargetInterface(Greeter.class);
        factoryBean.setTarget(greeter("target:"));
        Map<String, Object> proxyMap = new HashMap<String, Object>();
        proxyMap.put("b", greeter("b:"));
        factoryBean.setProxyMap(proxyMap);
        // Key "on" maps to the proxy name "b". A key missing from switchMap, such as "off", leads
        // to the target.
        factoryBean.setSwitchMap(Collections.singletonMap("on", "b"));
        factoryBean.setSwitchKey("on");
        assertEquals("b:x", factoryBean.getObject().greet("x"));
        factoryBean.setSwitchKey("off");
        assertEquals("target:x", factoryBean.getObject().greet("x"));
        // The target's IllegalStateException must reach the caller as the same type with its
        // message, not wrapped.
        factoryBean.setTarget(new Greeter() {
            public String greet(String name) {
                throw new IllegalStateException(name);
            }
        });
        try {
            factoryBean.getObject().greet("x");
            fail();
        } catch (IllegalStateException e) {
            assertEquals("x", e.getMessage());
        }
    }

    @Test
    public void selectableProxyGoesToTheProxyWhenSet() throws Exception {
        SelectableProxyFactoryBean<Greeter> factoryBean = new SelectableProxyFactoryBean<Greeter>();
        factoryBean.setTargetInterface(Greeter.class);
        factoryBean.setTarget(greeter("target:"));
        assertEquals("target:x", factoryBean.getObject().greet("x"));
        factoryBean.setProxy(greeter("proxy:"));
        assertEquals("proxy:x", factoryBean.getObject().greet("x"));
    }
}
