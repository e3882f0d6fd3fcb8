/*
 * Checks that DataSourceAspect, applied through an AspectJ proxy, switches the DataSourceContext
 * value for the length of an annotated call and puts the previous value back afterwards. setUp
 * builds a DefaultDataSourceChooser whose properties map "order.db" to "db2", wires it into a new
 * aspect, proxies a fresh Service and sets "outer" as each test's starting value; tearDown clears
 * that value so it does not carry into later tests. Each Service method returns or throws the
 * value it sees, which lets a test read what was active inside the call.
 */
package com.jd.common.sql.aop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.jd.common.annotation.DataSource;
import com.jd.common.sql.aop.support.DefaultDataSourceChooser;
import com.jd.common.sql.context.DataSourceContext;
import com.jd.common.sql.context.DataSourceContextHolder;

import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.aop.aspectj.annotation.AspectJProxyFactory;

public class DataSourceAspectTest {

    private DataSourceAspect aspect;
    private Service service;

    public static class Service {
        /**
         * "order.db" is present in the chooser's properties, so the call expects "db2" rather than
         * the key.
         */
        @DataSource(key = "db1", configKey = "order.db")
        public String configured() {
            return DataSourceContext.getDataSource();
        }

        /**
         * No property is named "none", so the call expects the plain key "db1".
         */
        @DataSource(key = "db1", configKey = "none")
        public String fixed() {
            return DataSourceContext.getDataSource();
        }

        @DataSource(key = "db1")
        public String fail() {
            // The active name travels in the exception message, so it can be checked even though
            // the call fails.
            throw new IllegalStateException(DataSourceContext.getDataSource());
        }

        /**
         * With disable set on the annotation, the call expects to see the caller's "outer" value.
         */
        @DataSource(key = "db1", disable = true)
        public String disabled() {
            return DataSourceContext.getDataSource();
        }
    }

    @Before
    public void setUp() {
        Properties properties = new Properties();
        properties.setProperty("order.db", "db2");
        DefaultDataSourceChooser chooser = new DefaultDataSourceChooser();
        chooser.setProperties(properties);
        aspect = new DataSourceAspect();
        aspect.setDataSourceChooser(chooser);
        // Tests must call through the proxy; a call on the bare Service would run without the
        // aspect.
        AspectJProxyFactory factory = new AspectJProxyFactory(new Service());
        factory.addAspect(aspect);
        service = factory.getProxy();
        DataSourceContext.setDataSource("outer");
    }

    @After
    public void tearDown() {
        DataSourceContext.setDataSource(null);
    }

    @Test
    public void chooserValueElseKeyInsideTheCall() {
        assertEquals("db2", service.configured());
        assertEquals("db1", service.fixed());
        // After both switched calls, the value set in setUp must be back.
        assertEquals("outer", DataSourceContext.getDataSource());
    }

    @Test
    public void outerValueIsBackAfterAThrow() {
        try {
            service.fail();
            fail();
        } catch (IllegalStateException e) {
            assertEquals("db1", e.getMessage());
        }
        // Restoring the outer value must also happen when the method throws.
        assertEquals("outer", DataSourceContext.getDataSource());
    }

    @Test
    public void disableLeavesTheDataSourceUnchanged() {
        assertEquals("outer", service.disabled());
        // The aspect-wide flag also skips the switch for a method whose configKey would otherwise
        // select "db2".
        aspect.setDisable(true);
        assertEquals("outer", service.configured());
    }

    @Test
    public void holderNestsAndRestores() {
        // Starting from null lets the final check prove that nesting restores null, not just some
        // earlier value.
        DataSourceContext.setDataSource(null);
        // The outer holder runs process with "outer" active. Inside it, a second holder switches
        // to "inner" and reverts, so the outer read that follows still gives "outer", producing
        // "outer/inner".
        String seen = new DataSourceContextHolder<String>() {
            @SuppressWarnings("unchecked")
            public String process(Object... args) {
                String inner = new DataSourceContextHolder<String>() {
                    @SuppressWarnings("unchecked")
                    public String process(Object... args) {
                        return DataSourceContext.getDataSource();
                    }
                }.useDataSource("inner");
                return DataSourceContext.getDataSource() + "/" + inner;
            }
        }.useDataSource("outer");
        assertEquals("outer/inner", seen);
        assertNull(DataSourceContext.getDataSource());
    }
}
