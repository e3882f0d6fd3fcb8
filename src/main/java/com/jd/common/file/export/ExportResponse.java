/*
 * Mutable progress record for an export: status and progress rate follow the ExportConstant
 * stages, url receives the upload address, and the output stream carries data from the handler to
 * its destination.
 */
package com.jd.common.file.export;

import java.io.OutputStream;
import java.io.Serializable;

/**
 * <p>
 * 文件批量导出响应参数
 */
public class ExportResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 导出状态
     */
    private Integer status;

    /**
     * 导出消息
     */
    private String message;

    /**
     * 导出进度
     */
    private Integer progressRate;

    /**
     * 导出文件下载地址
     */
    private String url;

    /**
     * 导出文件流
     */
    private transient OutputStream outputStream;

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setProgressRate(Integer progressRate) {
        this.progressRate = progressRate;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * The stream field is transient, so a serialized copy of the response carries no stream; the
     * exporter sets it before the handler runs.
     */
    public void setOutputStream(OutputStream outputStream) {
        this.outputStream = outputStream;
    }

    public Integer getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public Integer getProgressRate() {
        return progressRate;
    }

    public String getUrl() {
        return url;
    }

    public OutputStream getOutputStream() {
        return outputStream;
    }

}
