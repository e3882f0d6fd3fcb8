package com.jd.common.file;

import java.io.File;

/**
 * <p>
 * 文件传输接口
 */
public interface FileTransfer {

	/**
	 * 上传文件
	 * @param key 文件key
	 * @param file 文件
	 * @param expireSeconds 文件过期时间(秒)
	 * @return 文件下载地址
	 */
	String uploadFile(String key, File file, int expireSeconds);

}
