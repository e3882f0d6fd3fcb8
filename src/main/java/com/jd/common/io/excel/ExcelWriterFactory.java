/*
 * Creates a SimpleExcelWriter, gives it an HSSF workbook when the suffix equals EXCEL_2003_SUFFIX
 * ignoring case and an XSSF workbook for any other suffix, null included, then attaches the output
 * stream the writer will flush to.
 */
package com.jd.common.io.excel;

import java.io.OutputStream;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * ExcelWriter工厂类
 */
public class ExcelWriterFactory {

	/**
	 * 按文件后缀创建ExcelWriter：".xls"使用HSSFWorkbook，其余使用XSSFWorkbook
	 * 
	 * @param output
	 *            输出流
	 * @param suffix
	 *            文件后缀名
	 */
	public static ExcelWriter newExcelWriter(OutputStream output, String suffix)
			throws InstantiationException, IllegalAccessException {
		ExcelWriter writer = SimpleExcelWriter.class.newInstance();
		if (Excel.EXCEL_2003_SUFFIX.equalsIgnoreCase(suffix)) {
			writer.initWorkbook(new HSSFWorkbook());
		} else {
			writer.initWorkbook(new XSSFWorkbook());
		}
		writer.setOutputStream(output);
		return writer;
	}

}
