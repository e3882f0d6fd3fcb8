/*
 * Exporter that writes the export into a temporary file and uploads it, leaving the download URL
 * in the response. handleExport records INIT and opens a stream on the temp file, then handleFile
 * (HANDLEING, handler, HANDLED) and uploadFile (UPLOAD, upload, OVER) run in that order. The
 * stream is closed and the file deleted in the finally block, whether the steps succeed or throw.
 */
package com.jd.common.file.export;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.springframework.util.Assert;

/**
 * <p>
 * 文件批量导出组件实现类
 */
public class FileUploadExporter extends AbstractExporter {

    @Override
    protected void handleExport(ExportRequest request, ExportResponse response) {
        File tempFile = null;
        OutputStream outputStream = null;
        try {
            recordStatusInit(request,response);

            // 定义临时文件
            tempFile = createTempFile(request);
            // The stream is put on the response so the handler writes directly into the temp file.
            outputStream = new FileOutputStream(tempFile);
            response.setOutputStream(outputStream);

            // 写入文件
            handleFile(request,response);

            // 上传文件
            uploadFile(request,response,tempFile);

        } catch (FileNotFoundException fnfe) {
            this.logger.error("handleExport-FileNotFoundException:", fnfe);
            // Converted to an unchecked exception, which export then records as ERROR.
            throw new RuntimeException("临时文件不存在异常，文件[" + request.getExportFilePrefix() + "." + request.getExportFileSuffix() + "]");
        } finally {
            // 关闭输出流
            this.closeOutputStream(outputStream);
            // 删除临时文件
            this.deleteTempFile(tempFile);
        }
    }

    /**
     * 文件写入处理
     * @param request
     * @param response
     */
    protected void handleFile(ExportRequest request, ExportResponse response) {
        // 状态:处理中
        this.recordStatusHandleing(request,response);

        // 数据写入到流中
        ExportHandler handler = this.getExportHandler(request);
        // An unknown export form fails here, after HANDLEING has already been recorded.
        Assert.notNull(handler, "Form[" + request.getExportForm() + "]没有找到匹配的ExportHandler,无法处理！");
        handler.handle(request, response);

        // 状态:处理完成
        this.recordStatusHandled(request,response);
    }


    /**
     * 上传文件处理
     * @param request
     * @param response
     * @param  tempFile
     */
    protected void uploadFile(ExportRequest request, ExportResponse response,File tempFile) {
        // 状态:开始上传
        this.recordStatusUpload(request,response);

        // 上传文件并记录下载地址
        String url = this.uploadFile(request.getExportFilePrefix() + request.getExportFileSuffix(), tempFile);
        // The URL is set before OVER is recorded, so the final recorded state includes the
        // download address.
        response.setUrl(url);

        // 状态:结束
        this.recordStatusOver(request,response);
    }


}
