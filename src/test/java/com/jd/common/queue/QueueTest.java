/*
 * Checks the loadable multi-queues, both the in-memory one and the ones kept as lists through a
 * cluster client, plus the size-limited memory queue. checkLoadableQueue runs the same steps on
 * either kind of loadable queue. Its loader records the key, existing size and poll size it is
 * called with and returns 10, null, 11, 12. The queue calls it only when a poll finds the key
 * empty.
 */
package com.jd.common.queue;

import static org.junit.Assert.assertEquals;

import com.jd.common.cache.CacheTest;
import com.jd.common.queue.loader.QueueLoader;
import com.jd.common.queue.types.LongJimdbLoadableMultiQueue;
import com.jd.common.queue.types.LongMemoryLoadableMultiQueue;
import com.jd.common.queue.types.StringJimdbLoadableMultiQueue;
import com.jd.common.timer.ScheduledTimer;
import com.jd.jim.cli.Cluster;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class QueueTest {

    private final List<String> loads = new ArrayList<String>();

    private QueueLoader<Long> loader() {
        return new QueueLoader<Long>() {
            public List<Long> load(String key, int existSize, int pollSize) {
                loads.add(key + ":" + existSize + ":" + pollSize);
                // The null is dropped: after 10 is polled, the queue holds 11 and 12, a size of 2.
                return Arrays.asList(10L, null, 11L, 12L);
            }
        };
    }

    private void checkLoadableQueue(AbstractLoadableMultiQueue<Long> queue) {
        queue.setQueueLoader(loader());
        queue.offer("k", 1L);
        queue.offer("k", 2L);
        assertEquals(2, queue.size("k"));
        assertEquals(Long.valueOf(1), queue.peek("k"));
        assertEquals(Long.valueOf(1), queue.poll("k"));
        assertEquals(Long.valueOf(2), queue.poll("k"));
        assertEquals(Long.valueOf(10), queue.poll("k"));
        // Exactly one load, for key "k", with 0 items left and a poll size of 1.
        assertEquals("[k:0:1]", loads.toString());
        assertEquals(2, queue.size("k"));
        assertEquals(Long.valueOf(11), queue.poll("k"));
        // A key that was never offered reports size 0.
        assertEquals(0, queue.size("other"));
    }

    @Test
    public void memoryQueueLoadsWhenEmptyAndAutoloadsKnownKeys() throws Exception {
        LongMemoryLoadableMultiQueue queue = new LongMemoryLoadableMultiQueue();
        checkLoadableQueue(queue);
        // With k2 now known, autoloading gives each known key 4 items: its one remaining item plus
        // the loader's three non-null values.
        queue.offer("k2", 5L);
        ScheduledTimer timer = new ScheduledTimer();
        timer.setInitialDelay(0);
        queue.setScheduledTimer(timer);
        queue.start();
        // The sleep gives the timer, started with no initial delay, time to run before stop.
        Thread.sleep(300);
        queue.stop();
        assertEquals(4, queue.size("k"));
        assertEquals(4, queue.size("k2"));
    }

    @Test
    public void jimdbQueuesKeepTheirListsInRedis() {
        Cluster cluster = CacheTest.cluster();
        // Deleting both lists first keeps leftovers from earlier runs out of the assertions.
        cluster.del("test-queue.k");
        cluster.del("test-queue.s");
        LongJimdbLoadableMultiQueue queue = new LongJimdbLoadableMultiQueue();
        queue.setJimdbClient(cluster);
        queue.setKeyPrefix("test-queue.");
        checkLoadableQueue(queue);
        // Only 12 is left in the list stored under prefix plus key, held as a string.
        assertEquals(Arrays.asList("12"), cluster.lRange("test-queue.k", 0, -1));

        StringJimdbLoadableMultiQueue strings = new StringJimdbLoadableMultiQueue();
        strings.setJimdbClient(cluster);
        strings.setKeyPrefix("test-queue.");
        strings.offer("s", "a");
        strings.offer("s", "b");
        assertEquals("a", strings.peek("s"));
        assertEquals("a", strings.poll("s"));
        assertEquals(Arrays.asList("b"), cluster.lRange("test-queue.s", 0, -1));
    }

    @Test
    public void limitedQueueDropsTheOldest() {
        // Each key keeps at most 3 items, so offering 1 to 5 leaves 3, 4, 5.
        MemoryLimitedMultiQueue<Integer> queue = new MemoryLimitedMultiQueue<Integer>(3);
        for (int i = 1; i <= 5; i++) {
            queue.offer("k", i);
        }
        assertEquals(3, queue.size("k"));
        // peekList returns up to n items from the head without removing them. A count of 0 gives
        // an empty list, and a count past the size gives them all.
        assertEquals(Arrays.asList(3, 4), queue.peekList("k", 2));
        assertEquals(Arrays.asList(3, 4, 5), queue.peekList("k", 10));
        assertEquals(Arrays.asList(), queue.peekList("k", 0));
        assertEquals(Integer.valueOf(3), queue.poll("k"));
    }
}
