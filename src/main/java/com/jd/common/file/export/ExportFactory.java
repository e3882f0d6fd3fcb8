/*
 * Registry that wires the export components together: each setter for an exporter, recorder or
 * handler map first hands the component a back-reference to this factory, so components can later
 * reach one another through it. Handlers are found by export form.
 */
package com.jd.common.file.export;

import com.jd.common.file.FileTransfer;

import java.util.Collection;
import java.util.Map;

/**
 * <p>
 * 批量导出工厂类
 */
public class ExportFactory {

    private FileTransfer fileTransfer;

    private Exporter exporter;

    private ExportRecorder exportRecorder;

    private Map<String, ExportHandler> exportHandlerMap;

    public FileTransfer getFileTransfer() {
        return this.fileTransfer;
    }

    public void setFileTransfer(FileTransfer fileTransfer) {
        this.fileTransfer = fileTransfer;
    }

    public Exporter getExporter() {
        return this.exporter;
    }

    public void setExporter(Exporter exporter) {
        // The exporter gets the factory before being stored; passing null throws
        // NullPointerException here.
        exporter.setExportFactory(this);
        this.exporter = exporter;
    }

    public ExportRecorder getExportRecorder() {
        return exportRecorder;
    }

    public void setExportRecorder(ExportRecorder exportRecorder) {
        exportRecorder.setExportFactory(this);
        this.exportRecorder = exportRecorder;
    }

    public ExportHandler getExportHandler(String key) {
        // A null key or unset map yields null rather than an exception.
        if (key != null && exportHandlerMap != null) {
            return exportHandlerMap.get(key);
        } else {
            return null;
        }

    }

    public void setExportHandlerMap(Map<String, ExportHandler> exportHandlerMap) {
        // Only handlers already in the map receive the factory; handlers put into the map after
        // this call do not.
        if (exportHandlerMap != null && exportHandlerMap.size() > 0) {
            Collection<ExportHandler> values = exportHandlerMap.values();
            for (ExportHandler handler : values) {
                handler.setExportFactory(this);
            }
        }
        this.exportHandlerMap = exportHandlerMap;
    }

}
