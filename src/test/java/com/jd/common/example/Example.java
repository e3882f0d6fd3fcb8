/*
 * Runnable demonstration: a Spring configuration with AspectJ auto-proxying registers OrderService
 * plus one bean per aspect. main calls each annotated method through the proxied bean and prints
 * the result. The handlers are small anonymous classes that print what they receive, and the data
 * source chooser reads its mapping from a Properties table built in code.
 */
package com.jd.common.example;

import com.jd.common.annotation.CacheMethod;
import com.jd.common.annotation.DataSource;
import com.jd.common.annotation.Filter;
import com.jd.common.annotation.LogTrace;
import com.jd.common.annotation.Monitor;
import com.jd.common.cache.aop.CacheMethodAspect;
import com.jd.common.filter.FilterContext;
import com.jd.common.filter.FilterHandler;
import com.jd.common.filter.aop.FilterAspect;
import com.jd.common.log.trace.LogTraceAspect;
import com.jd.common.monitor.MonitorContext;
import com.jd.common.monitor.MonitorHandler;
import com.jd.common.monitor.aop.MonitorAspect;
import com.jd.common.sql.aop.DataSourceAspect;
import com.jd.common.sql.aop.support.DefaultDataSourceChooser;
import com.jd.common.sql.context.DataSourceContext;

import java.util.Arrays;
import java.util.Collections;
import java.util.Properties;

import org.apache.logging.log4j.ThreadContext;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.EnableAspectJAutoProxy;

/**
 * A short example: a Spring context with aspect auto-proxying hosts the library's aspects, and a
 * small service carries their annotations.
 */
@Configuration
@EnableAspectJAutoProxy
public class Example {

    public static class OrderService {
        /**
         * Counts runs of price's body, so the printed text shows whether the second call ran it
         * again.
         */
        private int priceLoads;

        /**
         * handler print selects the entry of that name in the handlers map set on MonitorAspect
         * below.
         */
        @Monitor(key = "order-{0}", app = "example", types = {"tp", "alarm"}, handler = "print")
        public String find(String id) {
            return "order " + id;
        }

        @Filter(key = "audit", handlers = {"audit"})
        public String audit(String user) {
            return "audited " + user;
        }

        @DataSource(key = "master", configKey = "order.read")
        public String currentDataSource() {
            // Reads the thread's data source while the call is in progress; main prints it again
            // after the call returns, for comparison.
            return DataSourceContext.getDataSource();
        }

        @LogTrace(key = "trace-{0}", entry = true, input = true, output = true)
        public String traced(String id) {
            // Reads the traceKey entry from the log4j thread context during the call.
            return "traced " + id + " with traceKey " + ThreadContext.get("traceKey");
        }

        @CacheMethod(key = "price-{0}", timeout = 60000)
        public String price(String id) {
            priceLoads++;
            return "price of " + id + " (body run " + priceLoads + " time)";
        }
    }

    @Bean
    public OrderService orderService() {
        // OrderService has no interface, so Spring proxies it by subclassing.
        return new OrderService();
    }

    @Bean
    public MonitorAspect monitorAspect() {
        MonitorAspect aspect = new MonitorAspect();
        // A single print handler that writes each monitoring stage with the context's key, app,
        // types, times and error.
        aspect.setHandlers(Collections.<String, MonitorHandler>singletonMap("print", new MonitorHandler() {
            public void register(MonitorContext context) {
                print("register", context);
            }

            public void begin(MonitorContext context) {
                print("begin", context);
            }

            public void end(MonitorContext context) {
                print("end", context);
            }

            public void error(MonitorContext context) {
                print("error", context);
            }

            private void print(String stage, MonitorContext context) {
                System.out.println("  monitor " + stage + ": key=" + context.getKey() + " app=" + context.getApp()
                        + " types=" + Arrays.toString(context.getTypes()) + " begin=" + context.getBeginTime()
                        + " end=" + context.getEndTime() + " error=" + context.getError());
            }
        }));
        return aspect;
    }

    @Bean
    public FilterAspect filterAspect() {
        FilterAspect aspect = new FilterAspect();
        aspect.setHandlers(Collections.<String, FilterHandler>singletonMap("audit", new FilterHandler() {
            // Both filter hooks print their context and return true.
            public boolean beforeHandle(FilterContext context) {
                System.out.println("  filter before: key=" + context.getKey() + " args=" + Arrays.toString(context.getMethodArgs()));
                return true;
            }

            public boolean afterHandle(FilterContext context) {
                System.out.println("  filter after: result=" + context.getMethodResult());
                return true;
            }
        }));
        return aspect;
    }

    @Bean
    public DataSourceAspect dataSourceAspect() {
        Properties properties = new Properties();
        // Maps the configKey order.read, used by currentDataSource, to slave1.
        properties.setProperty("order.read", "slave1");
        DefaultDataSourceChooser chooser = new DefaultDataSourceChooser();
        chooser.setProperties(properties);
        DataSourceAspect aspect = new DataSourceAspect();
        aspect.setDataSourceChooser(chooser);
        return aspect;
    }

    @Bean
    public LogTraceAspect logTraceAspect() {
        return new LogTraceAspect();
    }

    @Bean
    public CacheMethodAspect cacheMethodAspect() {
        // Uses the aspect with no caches or formatters set explicitly.
        return new CacheMethodAspect();
    }

    public static void main(String[] args) {
        AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext(Example.class);
        // Taken from the context so calls go through the Spring proxy; an OrderService created
        // directly would bypass the aspects.
        OrderService service = context.getBean(OrderService.class);
        System.out.println("@Monitor    -> " + service.find("42"));
        System.out.println("@Filter     -> " + service.audit("alice"));
        // Compares the value inside the call with the value on the main thread after it.
        System.out.println("@DataSource -> inside the call: " + service.currentDataSource()
                + ", after it: " + DataSourceContext.getDataSource());
        System.out.println("@LogTrace   -> " + service.traced("7"));
        System.out.println("@CacheMethod-> " + service.price("apple"));
        // Same id as the line before, which exercises the cache.
        System.out.println("@CacheMethod-> " + service.price("apple"));
        // Closing the context destroys its singleton beans.
        context.close();
    }
}
