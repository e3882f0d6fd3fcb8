/*
 * Template for exporters: export validates the request, reuses a response the recorder already
 * holds for the export key, and otherwise delegates to the subclass's handleExport. The shared
 * ExportFactory supplies recorder, file transfer and handlers, so setExportFactory must have been
 * called (ExportFactory.setExporter does it) before any export. The protected recordStatus helpers
 * stamp a status and matching progress rate into the response and persist it through the recorder,
 * letting subclasses report progress stage by stage. On failure the response is marked ERROR,
 * recorded and the exception rethrown; completion notification runs on every path.
 */
package com.jd.common.file.export;

import com.jd.common.file.FileTransfer;
import com.jd.common.util.Exceptions;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.util.Assert;

/**
 * <p>
 * 文件批量导出组件抽象类
 */
public abstract class AbstractExporter implements Exporter {

	protected final Logger logger = LoggerFactory.getLogger(this.getClass());

	private ExportFactory exportFactory;

	/**
	 * Upload lifetime in seconds: 30 days, 30*24*60*60 = 2,592,000, passed to
	 * FileTransfer.uploadFile.
	 */
	private int uploadFileSeconds = 30 * 24 * 60 * 60;

	/**
	 * Returns null without asking the recorder when the request or its key is missing; otherwise
	 * returns whatever the recorder holds for that key, which may itself be null.
	 */
	@Override
	public ExportResponse queryResponse(ExportRequest request) {
		if (request != null && !StringUtils.isEmpty(request.getExportKey())){
			ExportRecorder recorder = this.exportFactory.getExportRecorder();
			return recorder.queryResponseByKey(request.getExportKey());
		}
		return null;
	}

	@Override
	public void export(ExportRequest request, ExportResponse response) {
		try {
			// 验证请求参数
			this.validate(request);

			// 获取响应对象
			ExportResponse res = this.queryResponse(request);
			// A recorded response short-circuits the export: its properties are copied into the
			// caller's response object, because the parameter reference cannot be replaced, and no
			// file is produced again.
			if (res != null){
				this.logger.info("export-response:key[{}],status[{}],url[{}]", request.getExportKey(), res.getStatus(), res.getUrl());
				BeanUtils.copyProperties(res,response);
				return;
			}

			// 导出文件
			this.handleExport(request, response);
		} catch (Exception e) {
			// Progress rate is set to ERROR (-1) like the status, and the failure is recorded
			// before rethrowing so anyone reading the recorder sees the error state.
			this.logger.error("export-error:", e);
			response.setStatus(ExportConstant.Status.ERROR);
			response.setMessage("导出异常：" + e.getMessage());
			response.setProgressRate(ExportConstant.Status.ERROR);
			this.record(request,response);
			throw Exceptions.unchecked(e);
		} finally {
			// Runs after success, failure and the reused-response return alike, so the recorder is
			// notified in all three cases.
			this.completeNotify(request,response);
		}
	}

	/**
	 * 抽象处理导出方法
	 *
	 * @param request
	 * @param response
	 */
	protected abstract void handleExport(ExportRequest request, ExportResponse response);

	/**
	 * 验证请求参数
	 * @param request
	 */
	protected void validate(ExportRequest request) {
		// Each field checked here must be non-blank; exportTitle, exportEmail and exportTime are
		// not required.
		Assert.notNull(request, "参数[ExportRequest]不能为空");
		Assert.hasText(request.getExportKey(), "参数[ExportKey]不能为空");
		Assert.hasText(request.getExportForm(), "参数[ExportForm]不能为空");
		Assert.hasText(request.getExportUser(), "参数[ExportUser]不能为空");
		Assert.hasText(request.getExportParam(), "参数[ExportParam]不能为空");
		Assert.hasText(request.getExportFilePrefix(), "参数[ExportFilePrefix]不能为空");
		Assert.hasText(request.getExportFileSuffix(), "参数[ExportFileSuffix]不能为空");
	}

	/**
	 * 创建临时文件
	 * @param request
	 * @return
	 */
	protected File createTempFile(ExportRequest request) {
		try {
			// File.createTempFile needs a prefix of at least three characters; a shorter prefix
			// throws IllegalArgumentException, which is not caught here and reaches export's error
			// handling.
			return File.createTempFile(request.getExportFilePrefix(), request.getExportFileSuffix());
		} catch (IOException ioe) {
			this.logger.error("createTempFile-error:", ioe);
			throw new RuntimeException("创建临时文件异常，文件[" + request.getExportFilePrefix() + request.getExportFileSuffix() +"]");
		}
	}

	/**
	 * 记录状态:初始化
	 * @param request
	 */
	protected void recordStatusInit(ExportRequest request, ExportResponse response) {
		// Status and progress rate take the same constant at every stage, e.g. INIT puts 10 in
		// both fields.
		response.setStatus(ExportConstant.Status.INIT);
		response.setMessage("导出文件初始化...");
		response.setProgressRate(ExportConstant.Status.INIT);
		this.record(request,response);
	}

	/**
	 * 记录状态:处理中
	 * @param request
	 * @param response
	 */
	protected void  recordStatusHandleing(ExportRequest request, ExportResponse response){
		response.setStatus(ExportConstant.Status.HANDLEING);
		response.setMessage("导出文件写入中...");
		response.setProgressRate(ExportConstant.Status.HANDLEING);
		this.record(request,response);
	}

	/**
	 * 记录状态:处理完成
	 * @param request
	 * @param response
	 */
	protected void  recordStatusHandled(ExportRequest request, ExportResponse response){
		response.setStatus(ExportConstant.Status.HANDLED);
		response.setMessage("导出文件写入完成...");
		response.setProgressRate(ExportConstant.Status.HANDLED);
		this.record(request,response);
	}

		/**
		 * 记录状态:开始上传
		 * @param request
		 * @param response
		 */
	protected void  recordStatusUpload(ExportRequest request, ExportResponse response){
		response.setStatus(ExportConstant.Status.UPLOAD);
		response.setMessage("导出文件开始上传...");
		response.setProgressRate(ExportConstant.Status.UPLOAD);
		this.record(request,response);
	}

		/**
		 * 记录状态:结束
		 * @param request
		 * @param response
		 */
	protected void  recordStatusOver(ExportRequest request, ExportResponse response){
		response.setStatus(ExportConstant.Status.OVER);
		response.setMessage("导出文件上传完成！");
		response.setProgressRate(ExportConstant.Status.OVER);
		this.record(request,response);
	}

	/**
	 * 记录
	 * @param request
	 * @param response
	 */
	protected void record(ExportRequest request, ExportResponse response){
		// The recorder is fetched from the factory on every call, so a recorder replaced on the
		// factory takes effect at the next status update.
		ExportRecorder recorder = this.exportFactory.getExportRecorder();
		recorder.record(request,response);
	}

	/**
	 * 完成通知
	 * @param request
	 * @param response
	 */
	protected void completeNotify(ExportRequest request, ExportResponse response) {
		ExportRecorder recorder = this.exportFactory.getExportRecorder();
		recorder.completeNotify(request,response);
	}
	
	/**
	 * 上传文件
	 * @param key
	 * @param file
	 * @return 文件下载地址
	 */
	protected String uploadFile(String key, File file) {
		// Lifetime comes from getUploadFileSeconds, so a subclass overriding that getter changes
		// it without touching this method.
		FileTransfer fileTransfer = this.getExportFactory().getFileTransfer();
		return fileTransfer.uploadFile(key, file, this.getUploadFileSeconds());
	}

	/**
	 * 删除临时文件
	 * @param tempFile
	 */
	protected void deleteTempFile(File tempFile) {
		try {
			// The existence check skips a file that was never created; delete's boolean result is
			// ignored and any exception is only logged, so cleanup failures do not replace the
			// export's own outcome.
			if (tempFile != null && tempFile.exists()) {
				tempFile.delete();
			}
		} catch(Exception e) {
			this.logger.error("deleteTempFile-error:", e);
		}
	}
	
	/**
	 * 关闭流
	 * @param outputStream
	 */
	protected void closeOutputStream(OutputStream outputStream) {
		try {
			// A null stream, meaning it was never opened, is skipped; close errors are logged and
			// swallowed for the same reason as in deleteTempFile.
			if (outputStream != null) {
				outputStream.close();
			}
		} catch(IOException e) {
			this.logger.error("closeOutputStream-error:", e);
		}
	}

	/**
	 * 获取导出处理器
	 * @param request
	 * @return
	 */
	protected ExportHandler getExportHandler(ExportRequest request){
		// Looks the handler up by exportForm; an unknown form yields null, which both subclasses
		// turn into an assertion failure.
		return this.exportFactory.getExportHandler(request.getExportForm());
	}

	/**
	 * Called by ExportFactory.setExporter; the stored factory serves every later recorder, handler
	 * and transfer lookup.
	 */
	@Override
	public void setExportFactory(ExportFactory factory) {
		this.exportFactory = factory;
	}

	protected ExportFactory getExportFactory() {
		return this.exportFactory;
	}

	public int getUploadFileSeconds() {
		return uploadFileSeconds;
	}

	/**
	 * No range check: zero or negative values are passed unchanged to the file transfer.
	 */
	public void setUploadFileSeconds(int uploadFileSeconds) {
		this.uploadFileSeconds = uploadFileSeconds;
	}
}
