/*
 * Base for recorders that store export progress under a key built as prefix plus export key, kept
 * for recordTimeout. For example, the default prefix with export key "abc" gives "tms-export-abc".
 * Subclasses read the key, prefix and timeout through the protected getters.
 */
package com.jd.common.file.export.recorder;

import com.jd.common.file.export.ExportFactory;
import com.jd.common.file.export.ExportRecorder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractExportRecorder implements ExportRecorder {

    protected final Logger logger = LoggerFactory.getLogger(this.getClass());

    private ExportFactory exportFactory;

    private String recordKeyPrefix = "tms-export-";
    // one day in milliseconds
    private long recordTimeout = 86400000L;

    protected String getResponseCacheKey(String exportKey) {
        return this.recordKeyPrefix + exportKey;
    }

    @Override
    public void setExportFactory(ExportFactory factory) {
        this.exportFactory = factory;
    }

    protected ExportFactory getExportFactory() {
        return exportFactory;
    }

    protected String getRecordKeyPrefix() {
        return recordKeyPrefix;
    }

    public void setRecordKeyPrefix(String recordKeyPrefix) {
        this.recordKeyPrefix = recordKeyPrefix;
    }

    protected long getRecordTimeout() {
        return recordTimeout;
    }

    public void setRecordTimeout(long recordTimeout) {
        this.recordTimeout = recordTimeout;
    }
}
