/*
 * Cache that stores raw byte arrays through an injected Cluster client. Keys are turned into bytes
 * with the platform default charset, and values must already be byte[]. A positive millisecond
 * timeout uses setEx, and any other timeout stores the value without expiry.
 */
package com.jd.common.cache;

import com.jd.jim.cli.Cluster;

import java.util.concurrent.TimeUnit;

public class BinaryJimdbCache implements Cache {

    private Cluster jimdbClient;

    public void setJimdbClient(Cluster jimdbClient) {
        this.jimdbClient = jimdbClient;
    }

    private void assertBinary(Object input) {
        // Any value that is not a byte[], null included, is rejected here before anything is
        // written.
        if (!(input instanceof byte[])) {
            throw new IllegalArgumentException("BinaryJimdbCache value must be byte[]");
        }
    }

    @Override
    public Object put(String key, Object value) {
        // A timeout of 0 stores the value without expiry.
        return this.put(key, value, 0);
    }

    @Override
    public Object put(String key, Object value, long timeoutInMs) {
        assertBinary(value);
        byte[] keyBinary = key.getBytes();
        byte[] valueBinary = (byte[]) value;
        if (timeoutInMs > 0) {
            jimdbClient.setEx(keyBinary, valueBinary, timeoutInMs, TimeUnit.MILLISECONDS);
        } else {
            jimdbClient.set(keyBinary, valueBinary);
        }
        // Returns the value just written rather than the previous one.
        return value;
    }

    @Override
    public Object get(String key) {
        byte[] keyBinary = key.getBytes();
        return jimdbClient.get(keyBinary);
    }

    @Override
    public Object remove(String key) {
        // The current value is read first so it can still be returned after the delete.
        Object value = this.get(key);
        jimdbClient.del(key);
        return value;
    }

    @Override
    public boolean containsKey(String key) {
        return jimdbClient.exists(key);
    }
}
