/*
 * Checks that cache formatters turn values into stored form and back. This class's own public
 * methods supply each value and the declared return type passed to format and parse.
 * ProtoStuffFirstFormatter is also checked against bytes written in older formats, chosen by
 * setOldFormatterIsJSON.
 */
package com.jd.common.cache.aop.support;

import static org.junit.Assert.assertEquals;

import com.jd.common.cache.aop.CacheMethodFormater;
import com.jd.common.cache.aop.support.protostuff.JSONCompatibleStrategy;
import com.jd.common.util.JacksonUtils;
import com.jd.common.util.ProtoStuffUtils;
import com.jd.common.util.SerializeUtils;
import com.jd.common.util.UtilsTest.Person;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class FormatterTest {

    public Person bean() {
        return Person.sample();
    }

    public List<Person> list() {
        return Arrays.asList(Person.sample());
    }

    public Map<String, Integer> map() {
        return Collections.singletonMap("a", 1);
    }

    public int primitive() {
        return 42;
    }

    public boolean flag() {
        return true;
    }

    public String string() {
        return "text";
    }

    private void roundTrip(CacheMethodFormater formater) throws Exception {
        // Covers a bean, a generic list, a map, a primitive int, a boolean and a String; the
        // method name is the assertion message, so a failure names its case.
        for (String name : new String[] {"bean", "list", "map", "primitive", "flag", "string"}) {
            Method method = getClass().getMethod(name);
            Object value = method.invoke(this);
            assertEquals(name, value, formater.parse(formater.format(value, this, method), this, method));
        }
    }

    @Test
    public void jsonRoundTrip() throws Exception {
        roundTrip(new JsonCacheMethodFormater());
    }

    @Test
    public void protoStuffRoundTrip() throws Exception {
        roundTrip(new ProtoStuffFirstFormatter());
    }

    @Test
    public void oldJsonBytesStillParse() throws Exception {
        ProtoStuffFirstFormatter formatter = new ProtoStuffFirstFormatter();
        formatter.setOldFormatterIsJSON(true);
        roundTrip(formatter);
        Method bean = getClass().getMethod("bean");
        // JSON bytes of a Person, as JacksonUtils writes them, parse back to an equal Person.
        byte[] json = JacksonUtils.toJson(Person.sample()).getBytes(StandardCharsets.UTF_8);
        assertEquals(Person.sample(), formatter.parse(json, this, bean));
        Method primitive = getClass().getMethod("primitive");
        // Plain JSON text, such as the digits 42 for an int method, still parses when the old
        // format is JSON.
        assertEquals(42, formatter.parse("42".getBytes(StandardCharsets.UTF_8), this, primitive));
        assertEquals(42, formatter.parse(formatter.format(42, this, primitive), this, primitive));
        // JSONCompatibleStrategy reads a protostuff-serialized Byte back to the same value.
        Byte seven = new JSONCompatibleStrategy().parse(ProtoStuffUtils.serialize((byte) 7, Byte.class), Byte.class);
        assertEquals(Byte.valueOf((byte) 7), seven);
    }

    @Test
    public void oldJavaSerializedBytesStillParse() throws Exception {
        ProtoStuffFirstFormatter formatter = new ProtoStuffFirstFormatter();
        formatter.setOldFormatterIsJSON(false);
        Method bean = getClass().getMethod("bean");
        // With the old format set to Java serialization, bytes from SerializeUtils parse, and
        // bytes in the new format still round-trip.
        assertEquals(Person.sample(), formatter.parse(SerializeUtils.serialize(Person.sample()), this, bean));
        assertEquals(Person.sample(), formatter.parse(formatter.format(Person.sample(), this, bean), this, bean));
    }
}
