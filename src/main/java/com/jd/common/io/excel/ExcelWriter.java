package com.jd.common.io.excel;

import java.io.Flushable;
import java.io.OutputStream;
import java.util.List;

/**
 * Excel写入工作簿
 */
public interface ExcelWriter extends Excel, Flushable {

	/**
	 * 向Sheet中填入数据，sheet使用SheetName映射<br/>
	 * 如果指定名字的sheet存在，则在原有sheet下追加数据<br/>
	 * 如果指定名字的sheet不存在，则创建新的sheet
	 * 
	 * @param sheetName
	 *            sheet名
	 * @param data
	 *            数据，按行组织，按列排列，并且该行的cellIndex应该与sheet中的cellIndex对应
	 */
	void writeSheet(String sheetName, List<List<Object>> data);

	/**
	 * 在指定的Sheet中的指定行写入数据
	 */
	void writeRow(String sheetName, int rowIndex, List<Object> row);

	/**
	 * 在指定的Sheet中的指定单元格写入数据
	 */
	void writeCell(String sheetName, int rowIndex, int cellIndex, Object value);

	/**
	 * 设置OutputStream，用来把文件数据输出
	 */
	void setOutputStream(OutputStream output);

	/**
	 * 关闭Excel对象，释放资源，在关闭前会执行{@code #flush()}
	 */
	void close();
}
