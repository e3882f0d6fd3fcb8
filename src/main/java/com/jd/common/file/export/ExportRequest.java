/*
 * Serializable value object describing one export job, passed to exporter, handler and recorder.
 */
package com.jd.common.file.export;

import java.io.Serializable;
import java.util.Date;

/**
 * <p>
 * 文件批量导出请求参数
 */
public class ExportRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 导出标识
     */
    private String exportKey;

    /**
     * 导出格式
     */
    private String exportForm;

    /**
     * 导出抬头
     */
    private String exportTitle;

    /**
     * 导出用户
     */
    private String exportUser;

    /**
     * 导出邮件
     */
    private String exportEmail;

    /**
     * 导出参数
     */
    private String exportParam;

    /**
     * 导出时间
     */
    private Date exportTime;

    /**
     * 导出文件名-前缀
     */
    private String exportFilePrefix;

    /**
     * 导出文件名-后缀
     */
    private String exportFileSuffix;

    /**
     * The key identifies the export to the recorder; AbstractExporter reuses a stored response
     * when the recorder returns one for this key.
     */
    public void setExportKey(String exportKey) {
        this.exportKey = exportKey;
    }

    /**
     * Must match a key of ExportFactory's handler map, otherwise the export fails when no handler
     * is found.
     */
    public void setExportForm(String exportForm) {
        this.exportForm = exportForm;
    }

    public void setExportTitle(String exportTitle) {
        this.exportTitle = exportTitle;
    }

    public void setExportUser(String exportUser) {
        this.exportUser = exportUser;
    }

    /**
     * Title and email are optional as far as AbstractExporter.validate is concerned; it checks
     * neither.
     */
    public void setExportEmail(String exportEmail) {
        this.exportEmail = exportEmail;
    }

    public void setExportParam(String exportParam) {
        this.exportParam = exportParam;
    }

    /**
     * Stored as the given Date reference and not checked by validate.
     */
    public void setExportTime(Date exportTime) {
        this.exportTime = exportTime;
    }

    /**
     * Prefix and suffix go directly to File.createTempFile, so the prefix needs at least three
     * characters; FileUploadExporter also joins them with no separator as the upload key, e.g.
     * prefix "report" and suffix ".xlsx" give "report.xlsx".
     */
    public void setExportFilePrefix(String exportFilePrefix) {
        this.exportFilePrefix = exportFilePrefix;
    }

    public void setExportFileSuffix(String exportFileSuffix) {
        this.exportFileSuffix = exportFileSuffix;
    }

    public String getExportKey() {
        return exportKey;
    }

    public String getExportForm() {
        return exportForm;
    }

    public String getExportTitle() {
        return exportTitle;
    }

    public String getExportUser() {
        return exportUser;
    }

    public String getExportEmail() {
        return exportEmail;
    }

    public String getExportParam() {
        return exportParam;
    }

    public Date getExportTime() {
        return exportTime;
    }

    public String getExportFilePrefix() {
        return exportFilePrefix;
    }

    public String getExportFileSuffix() {
        return exportFileSuffix;
    }

}
