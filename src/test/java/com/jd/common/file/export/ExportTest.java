package com.jd.common.file.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.jd.common.cache.MemoryCache;
import com.jd.common.file.FileTransfer;
import com.jd.common.file.export.handler.ExcelExportHandler;
import com.jd.common.file.export.recorder.CachedExportRecorder;
import com.jd.common.io.excel.SimpleExcelReader;
import com.jd.common.orm.page.Page;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Export tests run the exporters against a handler that serves numbered rows from memory. Files go
 * into a temporary folder instead of being uploaded.
 */
public class ExportTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final List<Integer> progress = new ArrayList<Integer>();
    private final ExportFactory factory = new ExportFactory();
    private int bodyCalls;
    /**
     * Page numbers start at 1, so the default 0 never matches and every page returns rows.
     */
    private int nullPage;

    private class UserHandler extends ExcelExportHandler {
        public List<Object> getExcelHeader(Object paramObj) {
            return Arrays.<Object>asList("id", "name");
        }

        /**
         * Counts each call so a test can tell whether the exporter queried again. A negative size
         * throws. The page equal to nullPage yields null. Otherwise the page holds rows (p-1)*size
         * up to min(total, p*size). With size 2 and total 5, page 3 holds only row 4.
         */
        public Page<List<Object>> getExcelBody(Object paramObj, Page<List<Object>> page) {
            bodyCalls++;
            // The JSON param built in request() arrives here as a map with an integer size.
            int total = (Integer) ((Map<?, ?>) paramObj).get("size");
            if (total < 0) {
                throw new IllegalStateException("query failed");
            }
            if (page.getCurrentPage() == nullPage) {
                return null;
            }
            List<List<Object>> rows = new ArrayList<List<Object>>();
            for (int i = (page.getCurrentPage() - 1) * page.getPageSize(); i < Math.min(total, page.getCurrentPage() * page.getPageSize()); i++) {
                // The id is written as a double because the reader returns numeric cells as
                // doubles, e.g. 4.0.
                rows.add(Arrays.<Object>asList((double) i, "user" + i));
            }
            page.setTotalRow(total);
            page.setResult(rows);
            return page;
        }
    }

    @Before
    public void setUp() {
        // Captures every progress rate before the normal cache recording, so tests can check the
        // whole sequence.
        CachedExportRecorder recorder = new CachedExportRecorder() {
            public void record(ExportRequest request, ExportResponse response) {
                progress.add(response.getProgressRate());
                super.record(request, response);
            }
        };
        recorder.setCache(new MemoryCache());
        UserHandler handler = new UserHandler();
        // A page size of 2 makes five rows take three pages.
        handler.setLimitPageSize(2);
        factory.setExportRecorder(recorder);
        factory.setExportHandlerMap(Collections.<String, ExportHandler>singletonMap("users", handler));
        factory.setFileTransfer(new FileTransfer() {
            // The returned path becomes the response URL. Files.copy refuses an existing target,
            // so each key can be uploaded only once per test.
            public String uploadFile(String key, File file, int expireSeconds) {
                try {
                    File target = new File(folder.getRoot(), key);
                    Files.copy(file.toPath(), target.toPath());
                    return target.getPath();
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }

    private ExportRequest request(String key, String suffix, int size) {
        ExportRequest request = new ExportRequest();
        request.setExportKey(key);
        request.setExportForm("users");
        request.setExportUser("tester");
        request.setExportParam("{\"size\":" + size + "}");
        request.setExportFilePrefix("users-" + key);
        request.setExportFileSuffix(suffix);
        return request;
    }

    /**
     * Exports five rows and checks that the export finished and that the file is named prefix plus
     * suffix. Returns the first sheet, header row included.
     */
    private List<List<Object>> upload(String key, String suffix) throws Exception {
        ExportResponse response = new ExportResponse();
        factory.getExporter().export(request(key, suffix, 5), response);
        assertEquals(Integer.valueOf(ExportConstant.Status.OVER), response.getStatus());
        File file = new File(response.getUrl());
        assertEquals("users-" + key + suffix, file.getName());
        return new SimpleExcelReader(WorkbookFactory.create(file)).readSheet(0);
    }

    @Test
    public void uploadsTheFileAndRecordsProgress() throws Exception {
        factory.setExporter(new FileUploadExporter());
        List<List<Object>> rows = upload("a", ".xlsx");
        // The header plus five data rows.
        assertEquals(6, rows.size());
        assertEquals(Arrays.<Object>asList("id", "name"), rows.get(0));
        assertEquals(Arrays.<Object>asList(4.0, "user4"), rows.get(5));
        // Pins the exact rate passed on every record call, including the repeated 80.
        assertEquals("[10, 20, 39, 60, 80, 80, 90, 100]", progress.toString());
        assertEquals(6, upload("b", ".xls").size());

        // A second export under a finished key must not query the handler. It gets the recorded
        // status and the URL of the first file.
        ExportResponse again = new ExportResponse();
        int calls = bodyCalls;
        factory.getExporter().export(request("a", ".xlsx", 5), again);
        assertEquals(calls, bodyCalls);
        assertEquals(Integer.valueOf(100), again.getStatus());
        assertEquals(new File(folder.getRoot(), "users-a.xlsx").getPath(), again.getUrl());
    }

    @Test
    public void aNullPageIsSkipped() throws Exception {
        factory.setExporter(new FileUploadExporter());
        // Page 2 (rows 2 and 3) comes back null. What remains is the header plus rows 0, 1 and 4.
        nullPage = 2;
        List<List<Object>> rows = upload("e", ".xlsx");
        assertEquals(4, rows.size());
        assertEquals(Arrays.<Object>asList(4.0, "user4"), rows.get(3));
    }

    @Test
    public void failureIsRecordedAndRethrown() {
        factory.setExporter(new FileUploadExporter());
        try {
            // A size of -1 makes the handler throw. The exception reaches the caller, and the last
            // rate recorded is -1.
            factory.getExporter().export(request("c", ".xlsx", -1), new ExportResponse());
            fail();
        } catch (IllegalStateException e) {
            assertEquals("query failed", e.getMessage());
        }
        assertEquals(Integer.valueOf(-1), progress.get(progress.size() - 1));
        ExportResponse recorded = factory.getExportRecorder().queryResponseByKey("c");
        assertEquals(Integer.valueOf(ExportConstant.Status.ERROR), recorded.getStatus());
    }

    @Test
    public void outputStreamExporterWritesIntoTheCallersStream() throws Exception {
        // This exporter writes into the stream the caller put on the response, not into an
        // uploaded file. Three rows plus the header gives 4.
        factory.setExporter(new OutputStreamExporter());
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        ExportResponse response = new ExportResponse();
        response.setOutputStream(output);
        factory.getExporter().export(request("d", ".xlsx", 3), response);
        assertSame(output, response.getOutputStream());
        List<List<Object>> rows = new SimpleExcelReader(WorkbookFactory.create(new ByteArrayInputStream(output.toByteArray()))).readSheet(0);
        assertEquals(4, rows.size());
    }
}
