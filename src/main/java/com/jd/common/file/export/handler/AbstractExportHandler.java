/*
 * Base for export handlers, holding the ExportFactory, paging limits and progress reporting.
 * Subclasses call recordHandleingRate after each written page. It fills the response with a
 * HANDLEING status, a message and a rate, then passes it to the factory's ExportRecorder.
 * setExportFactory must be called before any record, since record reads the recorder from the
 * factory.
 */
package com.jd.common.file.export.handler;

import com.jd.common.file.export.ExportConstant;
import com.jd.common.file.export.ExportFactory;
import com.jd.common.file.export.ExportHandler;
import com.jd.common.file.export.ExportRecorder;
import com.jd.common.file.export.ExportRequest;
import com.jd.common.file.export.ExportResponse;
import com.jd.common.util.JacksonUtils;
import com.jd.common.util.MathUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractExportHandler implements ExportHandler {

    protected final Logger logger = LoggerFactory.getLogger(this.getClass());

    private ExportFactory exportFactory;

    /**
     * Rows requested per page and the most pages read by one export.
     */
    private int limitPageSize = 1000;
    private int limitPageCount = 10;

    protected void recordHandleingRate(ExportRequest request, ExportResponse response
            , int pageCount, int currentPage) {
        // Exports of fewer than three pages get no per-page progress updates.
        if (pageCount < 3) {
            logger.info("recordHandleingRate: pageCount[" + pageCount + "] too little not record,return!");
            return;
        }
        double rate = MathUtils.div(Double.valueOf(currentPage), Double.valueOf(pageCount), 2);
        // writing covers 60% of the overall progress, starting at 20%
        int handleingRate = (int) (rate * 0.6 * 100);
        response.setStatus(ExportConstant.Status.HANDLEING);
        response.setMessage("导出文件正在写入" + currentPage + "/" + pageCount + "...");
        // Example: page 2 of 4 gives rate 0.5, so 0.5 * 0.6 * 100 = 30 is added to the HANDLEING
        // status value; the int cast drops any fraction.
        response.setProgressRate(ExportConstant.Status.HANDLEING + handleingRate);

        this.record(request, response);
    }

    protected void record(ExportRequest request, ExportResponse response) {
        ExportRecorder recorder = exportFactory.getExportRecorder();
        recorder.record(request, response);
    }

    protected <T> T parseJsonToBean(String jsonValue, Class<T> valueType) {
        return JacksonUtils.parseJsonWithFormat(jsonValue, valueType);
    }

    @Override
    public void setExportFactory(ExportFactory factory) {
        this.exportFactory = factory;
    }

    protected ExportFactory getExportFactory() {
        return exportFactory;
    }

    public int getLimitPageSize() {
        return limitPageSize;
    }

    public void setLimitPageSize(int limitPageSize) {
        this.limitPageSize = limitPageSize;
    }

    public int getLimitPageCount() {
        return limitPageCount;
    }

    public void setLimitPageCount(int limitPageCount) {
        this.limitPageCount = limitPageCount;
    }
}
