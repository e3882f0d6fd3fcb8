/*
 * Checks PageHandler.loopPage with a PageSelectProcess that records which page numbers were
 * fetched and which were processed, using a page size of 2. The first argument to loopPage reaches
 * selectPage as param and sets the page's total row count. A page number equal to nullAt makes
 * selectPage return null.
 */
package com.jd.common.orm.page;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class PageHandlerTest {

    private static class Process implements PageSelectProcess<Integer> {
        final List<Integer> fetched = new ArrayList<Integer>();
        final List<Integer> processed = new ArrayList<Integer>();
        /**
         * Left at 0 it never matches, since the recorded page numbers start at 1.
         */
        int nullAt;

        public Page<Integer> selectPage(Object param, Page<Integer> page) {
            fetched.add(page.getCurrentPage());
            if (page.getCurrentPage() == nullAt) {
                return null;
            }
            page.setTotalRow((Integer) param);
            return page;
        }

        public void processPage(Page<Integer> page) {
            processed.add(page.getCurrentPage());
        }

        public List<Integer> getAllPageResult() {
            return processed;
        }
    }

    private static Process loop(int totalRow, int maxPage, int nullAt) {
        Process process = new Process();
        process.nullAt = nullAt;
        Page<Integer> page = new Page<Integer>();
        page.setPageSize(2);
        PageHandler.loopPage(totalRow, page, process, maxPage);
        return process;
    }

    @Test
    public void loopsUpToTotalOrMaxPageAndStopsOnNull() {
        // Five rows at two per page make three pages. A maxPage of 2 stops after page 2, and zero
        // rows still process page 1.
        assertEquals("[1, 2, 3]", loop(5, Integer.MAX_VALUE, 0).processed.toString());
        assertEquals("[1, 2]", loop(5, 2, 0).processed.toString());
        assertEquals("[1]", loop(0, 10, 0).processed.toString());
        // Page 2 returns null, so it was fetched, but loopPage stopped without processing it.
        Process stopped = loop(5, 10, 2);
        assertEquals("[1, 2]", stopped.fetched.toString());
        assertEquals("[1]", stopped.processed.toString());
    }
}
