/*
 * Checks ScheduledTimer with a counting command: fixed-rate and fixed-delay repetition, the
 * disable flag, and how an initial time of day becomes the first delay. The 5 to 5000 check shows
 * that the initial delay is given in seconds.
 */
package com.jd.common.timer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

public class ScheduledTimerTest {

    /**
     * Builds a timer that first runs at once and then repeats every second in either scheduling
     * mode, counting each run.
     */
    private ScheduledTimer timer(final AtomicInteger count) {
        ScheduledTimer timer = new ScheduledTimer();
        timer.setInitialDelay(0);
        timer.setPeriod(1);
        timer.setDelay(1);
        timer.setCommand(new Runnable() {
            public void run() {
                count.incrementAndGet();
            }
        });
        return timer;
    }

    @Test
    public void runsAtFixedRateOrDelayUntilStopped() throws Exception {
        AtomicInteger rate = new AtomicInteger();
        AtomicInteger delay = new AtomicInteger();
        AtomicInteger disabled = new AtomicInteger();
        ScheduledTimer rateTimer = timer(rate);
        rateTimer.setScheduleMethod(ScheduledTimer.METHOD_SCHEDULE_AT_FIXED_RATE);
        ScheduledTimer delayTimer = timer(delay);
        // disabledTimer is started like the others, but its count is expected to stay 0.
        ScheduledTimer disabledTimer = timer(disabled);
        disabledTimer.setDisable(true);
        rateTimer.start();
        delayTimer.start();
        disabledTimer.start();
        // Runs at 0 s and 1 s fit in 1.5 s; the further second of sleep after stop would allow a
        // run at 2 s, so a count of 2 shows stop ended both schedules.
        Thread.sleep(1500);
        rateTimer.stop();
        delayTimer.stop();
        Thread.sleep(1000);
        assertEquals(2, rate.get());
        assertEquals(2, delay.get());
        assertEquals(0, disabled.get());
    }

    @Test
    public void initialTimeGivesTheFirstDelay() {
        ScheduledTimer timer = new ScheduledTimer();
        timer.setInitialDelay(5);
        assertEquals(5000, timer.getInitialDelayMilliseconds());
        long now = System.currentTimeMillis();
        // A time 3 s ahead today expects a delay of at most 3000 ms. The lower bound of 1000
        // allows for milliseconds dropped by the format and for time passing during the test.
        timer.setInitialTime(new SimpleDateFormat("HH:mm:ss").format(new Date(now + 3000)));
        long delay = timer.getInitialDelayMilliseconds();
        assertTrue(String.valueOf(delay), delay > 1000 && delay <= 3000);
        // An "mm:ss" time 3 s in the past expects a delay near one hour (3600000 ms).
        timer.setInitialTime(new SimpleDateFormat("mm:ss").format(new Date(now - 3000)));
        delay = timer.getInitialDelayMilliseconds();
        assertTrue(String.valueOf(delay), delay > 3600000 - 5000 && delay <= 3600000);
        // A past "HH:mm:ss" time expects a delay near one day (86400000 ms).
        timer.setInitialTime(new SimpleDateFormat("HH:mm:ss").format(new Date(now - 3000)));
        delay = timer.getInitialDelayMilliseconds();
        assertTrue(String.valueOf(delay), delay > 86400000 - 5000 && delay <= 86400000);
    }
}
