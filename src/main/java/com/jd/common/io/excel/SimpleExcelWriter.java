/*
 * Writer with no behaviour of its own: both constructors delegate to AbstractExcelWriter, either
 * without or with a Workbook.
 */
package com.jd.common.io.excel;

import org.apache.poi.ss.usermodel.Workbook;

/**
 * 最简单的Excel写入工具类，不需要特殊处理的直接使用此类即可。
 */
public class SimpleExcelWriter extends AbstractExcelWriter {

	/**
	 * 空构造
	 */
	public SimpleExcelWriter() {
		super();
	}
	
	/**
	 * 指定Workbook的构造
	 * @see Excel#initWorkbook(Workbook)
	 */
	public SimpleExcelWriter(Workbook workbook) {
		super(workbook);
	}
}
