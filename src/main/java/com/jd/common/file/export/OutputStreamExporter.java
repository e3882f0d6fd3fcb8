/*
 * Exporter that writes data straight into a caller-supplied output stream, with no temp file or
 * upload.
 */
package com.jd.common.file.export;

import org.springframework.util.Assert;

/**
 * <p>
 * 文件批量导出输出流组件实现类
 */
public class OutputStreamExporter extends AbstractExporter {

	/**
	 * Always null, so export never reuses a stored response and every request is handled afresh.
	 */
	@Override
	public ExportResponse queryResponse(ExportRequest request) {
		return null;
	}

	@Override
	protected void handleExport(ExportRequest request, ExportResponse response) {
		// The caller must set the stream on the response before calling export.
		Assert.notNull(response.getOutputStream(), "参数[OutputStream]不能为空");
		// 数据写入到流中
		ExportHandler handler = this.getExportHandler(request);
		Assert.notNull(handler, "Form[" + request.getExportForm() + "]没有找到匹配的ExportHandler,无法处理！");
		handler.handle(request, response);
	}

}
