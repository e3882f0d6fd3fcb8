/*
 * Checks that a DefaultTaskSupporter with no configuration returns true from each lifecycle
 * notification and from processEvent, returns filterTask's list as the same instance, and gives an
 * empty result from selectTask even for null.
 */
package com.jd.common.task.support;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.jd.common.task.event.TaskEvent;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class DefaultTaskSupporterTest {

    @Test
    public void everyNotificationContinues() {
        DefaultTaskSupporter<String> supporter = new DefaultTaskSupporter<String>();
        // Because && stops at the first false, this passes only if every call in the chain returns
        // true.
        assertTrue(supporter.executeBegin("t") && supporter.executeSucceed("t") && supporter.executeSucceedException("t")
                && supporter.executeFailed("t") && supporter.executeFailedException("t")
                && supporter.executeException("t") && supporter.executeEnd("t")
                && supporter.processEvent(new TaskEvent(this)));
        List<String> tasks = Arrays.asList("a", "b");
        assertSame(tasks, supporter.filterTask(tasks, null));
        assertTrue(supporter.selectTask(null).isEmpty());
    }
}
