/*
 * Writes an Excel export page by page. The JSON export parameter is parsed to the type from
 * getExportParamClassType, a Map unless overridden. An optional header row is written, then the
 * subclass's getExcelBody is asked for pages whose rows go to sheet 1 at consecutive row indexes.
 * Progress is recorded after each page. The writer is flushed at the end and closed in every case,
 * and IOExceptions are rethrown unchecked.
 */
package com.jd.common.file.export.handler;

import com.jd.common.file.export.ExportRequest;
import com.jd.common.file.export.ExportResponse;
import com.jd.common.io.excel.ExcelWriter;
import com.jd.common.io.excel.ExcelWriterFactory;
import com.jd.common.orm.page.Page;
import com.jd.common.util.Exceptions;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public abstract class ExcelExportHandler extends AbstractExportHandler {

    @Override
    public void handle(ExportRequest request, ExportResponse response) {
        int rowIndex = 0;
        ExcelWriter excelWriter = null;
        try {
            excelWriter = newExcelWriter(request, response);

            Object paramObj = this.parseJsonToBean(request.getExportParam(), this.getExportParamClassType());

            List<Object> headerRow = this.getExcelHeader(paramObj);
            // The header is written only when non-empty, and it moves rowIndex so that body rows
            // start below it.
            if (headerRow != null && headerRow.size() > 0) {
                excelWriter.writeRow(this.getSheetName(1), rowIndex, headerRow);
                rowIndex++;
            }

            Page<List<Object>> page = new Page<List<Object>>();
            page.setPageSize(getLimitPageSize());

            // Starting at 1 means the first page is always requested; if that page comes back
            // null, pageCount stays 1 and only the header is written.
            int pageCount = 1;
            for (int i = 1; i <= pageCount; i++) {
                page.setCurrentPage(i);

                // The returned page replaces the loop's page unless it comes back null or empty;
                // then the loop's page is kept for the next one.
                Page<List<Object>> result = this.getExcelBody(paramObj, page);
                if (result == null || result.getResult() == null) {
                    logger.info("handle:selectPageByParam,page == null || page.getResult() == null,continue...");
                    continue;
                }
                page = result;

                List<List<Object>> list = page.getResult();
                for (List<Object> row : list) {
                    excelWriter.writeRow(this.getSheetName(1), rowIndex, row);
                    rowIndex++;
                }

                // The last page follows the returned page's total, capped by limitPageCount: a
                // total of 25 with the default limit of 10 stops after page 10.
                pageCount = Math.min(page.getTotalPage(), this.getLimitPageCount());
                this.recordHandleingRate(request, response, pageCount, page.getCurrentPage());
            }
            excelWriter.flush();
        } catch (IOException ioe) {
            throw Exceptions.unchecked(ioe);
        } finally {
            // Close runs even after a failure; a close error is only logged, so it cannot replace
            // an exception already thrown.
            try {
                if (excelWriter != null) {
                    excelWriter.close();
                }
            } catch (Exception e) {
                logger.error("excelWriter.close-error:", e);
            }
        }
    }

    /**
     * Reflective instantiation failures from the factory are rethrown unchecked, so callers need
     * no checked handling.
     */
    protected ExcelWriter newExcelWriter(ExportRequest request, ExportResponse response) {
        ExcelWriter writer = null;
        try {
            writer = ExcelWriterFactory.newExcelWriter(response.getOutputStream(), request.getExportFileSuffix());
        } catch (InstantiationException e1) {
            throw Exceptions.unchecked(e1);
        } catch (IllegalAccessException e2) {
            throw Exceptions.unchecked(e2);
        }
        return writer;
    }

    public abstract List<Object> getExcelHeader(Object paramObj);

    public abstract Page<List<Object>> getExcelBody(Object paramObj, Page<List<Object>> page);

    @SuppressWarnings("rawtypes")
    protected Class getExportParamClassType() {
        return Map.class;
    }

    /**
     * handle always passes 1, so every row lands on "Sheet1".
     */
    protected String getSheetName(int num) {
        return "Sheet" + num;
    }
}
