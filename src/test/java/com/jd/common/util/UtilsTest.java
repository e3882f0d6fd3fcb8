/*
 * Exercises three helpers on a shared Person bean: ProtoStuffUtils round trips, MessageUtils
 * marker formatting, and BeanPropertyUtils property paths and map conversion. Person.sample fills
 * list, set, map, queue and Timestamp fields so that one round trip covers each container kind.
 * The property tests start from an Object[] whose index 1 holds a Person, reaching bean fields
 * through paths such as "1.name".
 */
package com.jd.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Queue;
import java.util.Set;

import org.junit.Test;

public class UtilsTest {

    /**
     * equals compares the queue by its text, so a queue of another class with the same elements
     * still matches, and it leaves birthday out; hashCode uses only name.
     */
    public static class Person implements java.io.Serializable {
        private static final long serialVersionUID = 1L;
        public String name;
        public int age;
        public Date birthday;
        public List<String> tags;
        public Set<Integer> codes;
        public Map<String, Long> scores;
        public Queue<String> queue;
        public Timestamp created;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public Date getBirthday() {
            return birthday;
        }

        public void setBirthday(Date birthday) {
            this.birthday = birthday;
        }

        public static Person sample() {
            Person person = new Person();
            person.name = "tom";
            person.age = 30;
            person.tags = Arrays.asList("a", "b");
            person.codes = new HashSet<Integer>(Arrays.asList(1, 2));
            person.scores = new HashMap<String, Long>();
            person.scores.put("math", 90L);
            person.queue = new LinkedList<String>(Arrays.asList("q1", "q2"));
            person.created = new Timestamp(1700000000123L);
            return person;
        }

        @Override
        public boolean equals(Object o) {
            Person p = (Person) o;
            return Objects.equals(name, p.name) && age == p.age && Objects.equals(tags, p.tags)
                    && Objects.equals(codes, p.codes) && Objects.equals(scores, p.scores)
                    && Objects.equals(String.valueOf(queue), String.valueOf(p.queue)) && Objects.equals(created, p.created);
        }

        @Override
        public int hashCode() {
            return Objects.hashCode(name);
        }
    }

    @Test
    public void protoStuffRoundTrip() {
        Person person = Person.sample();
        // The copy must be a different object that is still equal under Person.equals.
        Person copy = ProtoStuffUtils.deserialize(ProtoStuffUtils.serialize(person, Person.class), Person.class);
        assertNotSame(person, copy);
        assertEquals(person, copy);
        // A String, a List of beans and a HashMap.values() view are each expected to come back
        // equal.
        assertEquals("text", ProtoStuffUtils.deserialize(ProtoStuffUtils.serialize("text", String.class), String.class));
        List<Person> list = new ArrayList<Person>(Arrays.asList(person));
        assertEquals(list, ProtoStuffUtils.deserialize(ProtoStuffUtils.serialize(list, List.class), List.class));
        Collection<Long> values = person.scores.values();
        // ArrayList.equals only matches another List, so the deserialized Collection is expected
        // to be a List with the values in the same order.
        assertEquals(new ArrayList<Long>(values), ProtoStuffUtils.deserialize(ProtoStuffUtils.serialize(values, Collection.class), Collection.class));
    }

    @Test
    public void messageFormatFillsMarkersFromArgumentsBeansAndMaps() throws Exception {
        Person person = Person.sample();
        // birthday is Timestamp(0) so the expected text is built from the same instant with the
        // same pattern and local time zone.
        person.birthday = new Timestamp(0);
        String expected = "tom-7-" + new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date(0));
        // In the array form, a marker begins with an argument index and may add a property path:
        // {0} gives 7 and {1.name} gives tom.
        assertEquals(expected, MessageUtils.format("{1.name}-{0}-{1.birthday}", new Object[] {7, person}));
        // With a single bean or a map, a marker names the property or map key directly.
        assertEquals("name=tom", MessageUtils.format("name={name}", person));
        assertEquals("v=1", MessageUtils.format("v={k}", java.util.Collections.<String, Object>singletonMap("k", 1)));
    }

    @Test
    public void beanPropertiesByIndexExpressionAndMapConversion() throws Exception {
        Object[] args = new Object[] {"x", new Person()};
        // The leading number selects the array element; "1.name" sets name on the Person at index
        // 1.
        BeanPropertyUtils.setBeanProperty(args, "1.name", "jerry");
        // A String in the "yyyy-MM-dd HH:mm:ss.SSS" pattern is expected to be parsed into the Date
        // field.
        BeanPropertyUtils.setBeanProperty(args, "1.birthday", "2020-01-02 03:04:05.678");
        // A path with only an index replaces the array element itself.
        BeanPropertyUtils.setBeanProperty(args, "0", "y");
        assertEquals("jerry", BeanPropertyUtils.getBeanProperty(args, "1.name"));
        assertEquals("y", BeanPropertyUtils.getBeanProperty(args, "0"));
        // beanToMap is expected to turn the Date back into text in the same pattern, and mapToBean
        // to parse it again, so birthday survives the round trip.
        Map<String, Object> map = BeanPropertyUtils.beanToMap(args[1]);
        assertEquals("2020-01-02 03:04:05.678", map.get("birthday"));
        Person copy = BeanPropertyUtils.mapToBean(new Person(), map);
        assertEquals(((Person) args[1]).birthday, copy.birthday);
        assertEquals("jerry", copy.name);
        // A null birthday is expected to stay null through beanToMap and mapToBean.
        assertEquals(null, BeanPropertyUtils.mapToBean(new Person(), BeanPropertyUtils.beanToMap(new Person())).birthday);
        // Timestamp and java.sql.Date values are expected to be stored with their millisecond time
        // unchanged.
        BeanPropertyUtils.setBeanProperty(args, "1.birthday", new Timestamp(1577934245050L));
        assertEquals(1577934245050L, ((Person) args[1]).birthday.getTime());
        BeanPropertyUtils.setBeanProperty(args, "1.birthday", new java.sql.Date(86400000L));
        assertEquals(86400000L, ((Person) args[1]).birthday.getTime());
    }
}
