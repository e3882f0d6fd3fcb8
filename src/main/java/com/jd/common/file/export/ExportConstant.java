/*
 * Export status codes, reused as progress percentages by AbstractExporter; ERROR is -1 and the
 * rest rise from 10 to 100 in stage order.
 */
package com.jd.common.file.export;

/**
 * <p>
 * 批量导出常量类
 */
public abstract class ExportConstant {

    /**
     * 状态:-1:异常;10:初始化;20:导出文件写入中;80:数据写入完成;90:导出文件开始上传;100:结束
     */
    public static class  Status{
        public static final int ERROR = -1;
        public static final int INIT = 10;
        public static final int HANDLEING = 20;
        public static final int HANDLED = 80;
        public static final int UPLOAD = 90;
        public static final int OVER = 100;
    }

}
