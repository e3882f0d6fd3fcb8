/*
 * Stand-in for the Jimdb client's Cluster: not the real client. It has only the members that
 * BinaryJimdbCache and JimdbLoadableMultiQueue call, and hands each call on to a Redis server
 * through Jedis.
 */
package com.jd.jim.cli;

import java.util.List;
import java.util.concurrent.TimeUnit;

import redis.clients.jedis.JedisPooled;

public class Cluster {

    private final JedisPooled jedis;

    public Cluster(String host, int port) {
        this.jedis = new JedisPooled(host, port);
    }

    public void set(byte[] key, byte[] value) {
        jedis.set(key, value);
    }

    /**
     * Like Redis, refuses a timeout of 0 or less.
     */
    public void setEx(byte[] key, byte[] value, long timeout, TimeUnit unit) {
        jedis.psetex(key, unit.toMillis(timeout), value);
    }

    public byte[] get(byte[] key) {
        return jedis.get(key);
    }

    public Long del(String key) {
        return jedis.del(key);
    }

    public Boolean exists(String key) {
        return jedis.exists(key);
    }

    public Long lLen(String key) {
        return jedis.llen(key);
    }

    public Long rPush(String key, String... values) {
        return jedis.rpush(key, values);
    }

    public String lPop(String key) {
        return jedis.lpop(key);
    }

    public List<String> lRange(String key, long start, long end) {
        return jedis.lrange(key, start, end);
    }
}
