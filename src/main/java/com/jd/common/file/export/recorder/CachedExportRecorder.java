/*
 * Keeps export progress in a Cache: each record stores the latest ExportResponse under the
 * prefixed key with the record timeout, so queryResponseByKey can return it to pollers.
 * completeNotify only logs. setCache must be called before either method.
 */
package com.jd.common.file.export.recorder;

import com.jd.common.cache.Cache;
import com.jd.common.file.export.ExportRequest;
import com.jd.common.file.export.ExportResponse;

public class CachedExportRecorder extends AbstractExportRecorder {

    private Cache cache;

    @Override
    public ExportResponse queryResponseByKey(String exportKey) {
        String cacheKey = this.getResponseCacheKey(exportKey);
        Object cacheValue = this.getCache().get(cacheKey);
        // A missing entry or a value of another type both give null.
        if (cacheValue != null && cacheValue instanceof ExportResponse) {
            return (ExportResponse) cacheValue;
        }
        return null;
    }

    @Override
    public void record(ExportRequest request, ExportResponse response) {
        String cacheKey = this.getResponseCacheKey(request.getExportKey());
        // Each call overwrites the earlier entry for the same export key, so only the latest state
        // is kept.
        this.getCache().put(cacheKey, response, this.getRecordTimeout());
        logger.info("record:key[{}],form[{}],user[{}],status[{}],msg[{}],rate[{}],url[{}]"
                , request.getExportKey(), request.getExportForm(), request.getExportUser()
                , response.getStatus(), response.getMessage()
                , response.getProgressRate(), response.getUrl());
    }

    @Override
    public void completeNotify(ExportRequest request, ExportResponse response) {

        logger.info("completeNotify:key[{}],form[{}],user[{}],status[{}],msg[{}],rate[{}],url[{}]"
                , request.getExportKey(), request.getExportForm(), request.getExportUser()
                , response.getStatus(), response.getMessage()
                , response.getProgressRate(), response.getUrl());
    }

    protected Cache getCache() {
        return cache;
    }

    public void setCache(Cache cache) {
        this.cache = cache;
    }
}
