/*
 * Reader with no behaviour of its own: both constructors delegate to AbstractExcelReader, either
 * without or with a Workbook.
 */
package com.jd.common.io.excel;

import org.apache.poi.ss.usermodel.Workbook;

/**
 * 最简单的Excel读取工具类，不需要特殊处理的直接使用此类即可。
 */
public class SimpleExcelReader extends AbstractExcelReader {
	
	/**
	 * 空构造
	 */
	public SimpleExcelReader() {
		super();
	}

	/**
	 * 指定Workbook的构造
	 * @see Excel#initWorkbook(Workbook)
	 */
	public SimpleExcelReader(Workbook workbook) {
		super(workbook);
	}
	
}
