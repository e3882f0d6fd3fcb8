/*
 * Turns objects into protostuff bytes and back, using runtime schemas that are built per class and
 * cached. Strings are written directly as UTF-8. Maps, sets, queues, lists, other iterables and
 * iterators are placed in the data field of a small wrapper class so they can be encoded as an
 * ordinary message. Both directions choose the wrapper from the given Type, so the reader must
 * pass a Type that leads to the wrapper the writer used. A delegate registered when the class
 * loads writes java.sql.Timestamp as a fixed 64-bit millisecond value.
 */
package com.jd.common.util;

import io.protostuff.Input;
import io.protostuff.LinkedBuffer;
import io.protostuff.Output;
import io.protostuff.Pipe;
import io.protostuff.ProtostuffIOUtil;
import io.protostuff.Schema;
import io.protostuff.WireFormat;
import io.protostuff.runtime.DefaultIdStrategy;
import io.protostuff.runtime.Delegate;
import io.protostuff.runtime.RuntimeEnv;
import io.protostuff.runtime.RuntimeSchema;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class ProtoStuffUtils {
    public static final Charset CHARSET_STRING = Charset.forName("utf-8");
    /**
     * Filled by getSchema and keyed by the raw class of each schema; the concurrent map allows
     * lookups without locking.
     */
    private static Map<Class<?>, Schema<?>> cachedSchema = new ConcurrentHashMap<Class<?>, Schema<?>>();
    private static final Delegate<Timestamp> TIMESTAMP_DELEGATE = new TimestampDelegate();
    /**
     * Writes only Timestamp.getTime(), so precision below a millisecond is not kept; transfer
     * copies the 64-bit value from input to output without building a Timestamp.
     */
    static public class TimestampDelegate implements Delegate<Timestamp>
    {
        public WireFormat.FieldType getFieldType()
        {
            return WireFormat.FieldType.FIXED64;
        }

        public Class<?> typeClass()
        {
            return Timestamp.class;
        }

        public Timestamp readFrom(Input input) throws IOException
        {
            return new Timestamp(input.readFixed64());
        }

        public void writeTo(Output output, int number, Timestamp value, boolean repeated) throws IOException
        {
            output.writeFixed64(number, value.getTime(), repeated);
        }

        public void transfer(Pipe pipe, Input input, Output output, int number, boolean repeated) throws IOException
        {
            output.writeFixed64(number, input.readFixed64(), repeated);
        }
    }

    /**
     * The runtime environment's shared strategy, so the delegate registered on it applies to every
     * schema RuntimeSchema builds afterwards, not only to the ones built here.
     */
    private static final DefaultIdStrategy idStrategy =
            (DefaultIdStrategy) RuntimeEnv.ID_STRATEGY;

    static {
        //注册自定义Delegate，Timestamp按毫秒值(fixed64)序列化
        idStrategy.registerDelegate(TIMESTAMP_DELEGATE);
    }
    // 包装后的Map
    private static class MapWrapper {
        private Map data;

        /**
         * Transient fields are left out of runtime schemas, so each wrapper is encoded with its
         * data field alone.
         */
        private transient Type[] typeArgs;
    }

    // 包装后的List
    private static class ListWrapper {
        private List data;
        private transient Type typeOfArg;
    }

    // 包装后的Set
    private static class SetWrapper<E> {
        private Set<E> data;
        private transient Type typeOfArg;
    }

    // 包装后的Queue
    private static class QueueWrapper<E> {
        private Queue<E> data;
        private transient Type typeOfArg;
    }

    // 包装后泛型参数为Wrapper的参数
    public static class WrapperParameterizedType implements ParameterizedType {

        private final Type wrapperType;
        private final Type[] argsType;

        /**
         * Describes a type such as MapWrapper<String, Integer>; getSchema uses its raw type to
         * find the wrapper's schema.
         */
        public WrapperParameterizedType(Type wrapperType,
                                        Type[] argsTypes) {
            this.wrapperType = wrapperType;
            this.argsType = argsTypes;
        }

        @Override
        public Type[] getActualTypeArguments() {
            return this.argsType;
        }

        @Override
        public Type getRawType() {
            return this.wrapperType;
        }

        @Override
        public Type getOwnerType() {
            // Null, as for a top-level class.
            return null;
        }

    };

    /**
     * A ParameterizedType is reduced to its raw class and any other type is boxed, so int.class
     * looks up the schema for Integer; a missing schema is built by RuntimeSchema while holding
     * the class object's monitor and is then stored under that class.
     */
    private static <T> Schema<T> getSchema(Type type) {

        Class<T> clazz = null;
        if (type instanceof ParameterizedType) {
            ParameterizedType parameterizedType = (ParameterizedType) type;
            clazz = (Class<T>) parameterizedType.getRawType();
        } else {
            clazz = (Class<T>) ProtoStuffUtils.toBoxClass(type);
        }
        @SuppressWarnings("unchecked")
        Schema<T> schema = (Schema<T>) cachedSchema.get(type);
        if (schema == null) {
            synchronized (clazz) {
                schema = RuntimeSchema.getSchema(clazz);
                if (schema != null) {
                    cachedSchema.put(clazz, schema);
                }
            }
        }
        return schema;
    }

    public static <T> byte[] serialize(T obj, Type typeOfObj) {

        Type[] typeArgs = getGenericArgsTypes(typeOfObj);
        // The branches below test the runtime class of obj, except the String check, which tests
        // typeOfObj; a null obj throws NullPointerException here.
        Class<T> clazz = (Class<T>) obj.getClass();

        if (String.class.equals(typeOfObj)) {
            return ((String) obj).getBytes(ProtoStuffUtils.CHARSET_STRING);
        }
        if (Map.class.isAssignableFrom(clazz)) {
            MapWrapper wrapper = new MapWrapper();
            wrapper.data = (Map) obj;

            ParameterizedType wrapperType = new WrapperParameterizedType(
                    MapWrapper.class, typeArgs);
            // The recursive call reaches the schema path at the end, because the wrapper class
            // matches none of the collection checks.
            return serialize(wrapper, wrapperType);
        }

        if (Set.class.isAssignableFrom(clazz)) {
            SetWrapper wrapper = new SetWrapper();
            wrapper.data = (Set) obj;

            ParameterizedType wrapperType = new WrapperParameterizedType(
                    SetWrapper.class, typeArgs);
            return serialize(wrapper, wrapperType);
        }

        // Checked before the collection branches; the iterator is drained into a list, so it is
        // exhausted once this returns.
        if (Iterator.class.isAssignableFrom(clazz)) {
            ListWrapper wrapper = new ListWrapper();
            wrapper.data = new ArrayList();
            Iterator iterator = (Iterator) obj;
            while (iterator.hasNext()) {
                wrapper.data.add(iterator.next());
            }
            ParameterizedType wrapperType = new WrapperParameterizedType(
                    ListWrapper.class, typeArgs);
            return serialize(wrapper, wrapperType);
        }

        // A Queue that is also a List, such as LinkedList, is caught here before the Collection
        // branch and written in a QueueWrapper.
        if (Queue.class.isAssignableFrom(clazz)) {
            QueueWrapper wrapper = new QueueWrapper();
            wrapper.data = (Queue) obj;
            ParameterizedType wrapperType = new WrapperParameterizedType(
                    QueueWrapper.class, typeArgs);
            return serialize(wrapper, wrapperType);
        }

        if (Collection.class.isAssignableFrom(clazz)
                || Iterable.class.isAssignableFrom(clazz)
                || List.class.isAssignableFrom(clazz)) {
            ListWrapper wrapper = new ListWrapper();
            // The elements are copied into a list, so a Collection or Iterable that is not a List
            // is written too.
            wrapper.data = new ArrayList();
            for (Object element : (Iterable) obj) {
                wrapper.data.add(element);
            }
            ParameterizedType wrapperType = new WrapperParameterizedType(
                    ListWrapper.class, typeArgs);
            return serialize(wrapper, wrapperType);
        }

        // A fresh 512-byte buffer per call; protostuff links further segments when the output is
        // larger, and clear in finally resets it.
        LinkedBuffer buffer = LinkedBuffer.allocate(512);
        try {
            Schema<T> schema = ProtoStuffUtils.getSchema(typeOfObj);
            return ProtostuffIOUtil.toByteArray(obj, schema, buffer);
        } catch (Exception e) {
            // Schema and write failures surface as IllegalStateException, and the wrapper branches
            // produce the same exception through their recursive call.
            throw new IllegalStateException("serialize error", e);
        } finally {
            buffer.clear();
        }
    }

    private static Type[] getGenericArgsTypes(Type typeOfObj) {
        Type[] typeArgs;
        if (typeOfObj instanceof ParameterizedType) {
            typeArgs = ((ParameterizedType) typeOfObj).getActualTypeArguments();
        } else {
            // A plain Class gives null, so a raw List.class yields a wrapper type with no type
            // arguments.
            typeArgs = null;
        }
        return typeArgs;
    }

    public static <T> T deserialize(byte[] data, Type typeOfObj) {
        Type[] typeArgs = getGenericArgsTypes(typeOfObj);

        try {
            // The branch is chosen from typeOfObj alone, since the bytes carry no type
            // information.
            Class<T> clazz = getClassOfT(typeOfObj);
            if (String.class.equals(typeOfObj)) {
                return (T) new String(data, ProtoStuffUtils.CHARSET_STRING);
            }
            if (Map.class.isAssignableFrom(clazz)) {
                ParameterizedType wrapperType = new WrapperParameterizedType(
                        MapWrapper.class, typeArgs);
                MapWrapper wrapper = deserialize(data, wrapperType);
                return (T) wrapper.data;
            }

            // Checks here run Map, List, Set, Queue, Collection, Iterable, Iterator, which is not
            // the order serialize uses, so the Type given must still select the wrapper the bytes
            // were written with.
            if (List.class.isAssignableFrom(clazz)) {
                ParameterizedType wrapperType = new WrapperParameterizedType(
                        ListWrapper.class, typeArgs);
                ListWrapper wrapper = deserialize(data, wrapperType);
                return (T) wrapper.data;
            }

            if (Set.class.isAssignableFrom(clazz)) {
                ParameterizedType wrapperType = new WrapperParameterizedType(
                        SetWrapper.class, typeArgs);
                SetWrapper wrapper = deserialize(data, wrapperType);
                return (T) wrapper.data;
            }

            if (Queue.class.isAssignableFrom(clazz)) {
                ParameterizedType wrapperType = new WrapperParameterizedType(
                        QueueWrapper.class, typeArgs);
                QueueWrapper wrapper = deserialize(data, wrapperType);
                return (T) wrapper.data;
            }

            if (Collection.class.isAssignableFrom(clazz)) {
                ParameterizedType wrapperType = new WrapperParameterizedType(
                        ListWrapper.class, typeArgs);
                ListWrapper wrapper = deserialize(data, wrapperType);
                return (T) wrapper.data;
            }

            if (Iterable.class.isAssignableFrom(clazz)) {
                ParameterizedType wrapperType = new WrapperParameterizedType(
                        ListWrapper.class, typeArgs);
                ListWrapper wrapper = deserialize(data, wrapperType);
                return (T) wrapper.data;
            }

            if (Iterator.class.isAssignableFrom(clazz)) {
                ParameterizedType wrapperType = new WrapperParameterizedType(
                        ListWrapper.class, typeArgs);
                ListWrapper wrapper = deserialize(data, wrapperType);
                // An Iterator is written as a list, so reading it back returns an iterator over
                // the decoded list.
                return (T) wrapper.data.iterator();
            }

            Schema<T> schema = ProtoStuffUtils.getSchema(typeOfObj);
            // newMessage creates an empty instance, which mergeFrom then fills field by field from
            // the bytes.
            T obj = schema.newMessage();
            ProtostuffIOUtil.mergeFrom(data, obj, schema);
            return obj;
        } catch (Exception e) {
            // Any failure is wrapped in IllegalStateException, including a ClassCastException from
            // getClassOfT for a Type that is neither a Class nor a ParameterizedType.
            throw new IllegalStateException("deserialize error", e);
        }
    }

    private static <T> Class<T> getClassOfT(Type typeOfObj) {
        Class<T> clazz;
        if (typeOfObj instanceof ParameterizedType) {
            clazz = (Class<T>) ((ParameterizedType) typeOfObj).getRawType();
        } else {
            clazz = (Class<T>) typeOfObj;
        }
        return clazz;
    }

    /**
     * Maps primitive classes to their wrappers so a schema can be looked up.
     */
    private static Type toBoxClass(Type inputClass) {
        if (int.class.equals(inputClass)) {
            return Integer.class;
        }
        if (byte.class.equals(inputClass)) {
            return Byte.class;
        }
        if (short.class.equals(inputClass)) {
            return Short.class;
        }
        if (long.class.equals(inputClass)) {
            return Long.class;
        }
        if (float.class.equals(inputClass)) {
            return Float.class;
        }
        if (double.class.equals(inputClass)) {
            return Double.class;
        }
        if (boolean.class.equals(inputClass)) {
            return Boolean.class;
        }
        if (char.class.equals(inputClass)) {
            return Character.class;
        }
        if (void.class.equals(inputClass)) {
            return Void.class;
        }
        // Any other type, including wrapper and user classes, is returned unchanged.
        return inputClass;
    }

}
