package com.jd.common.io.excel;

import java.util.List;

/**
 * Excel读取工作簿
 */
public interface ExcelReader extends Excel {

	/**
	 * 读取一个sheet下的所有数据
	 * 
	 * @param sheetIndex
	 *            sheet下标
	 * @return List<List<Object>> sheet数据，按sheet-row-cell组织
	 */
	List<List<Object>> readSheet(int sheetIndex);

	/**
	 * 读取一条sheet下指定的数据
	 * 
	 * @param sheetIndex
	 *            sheet下标
	 * @param rowIndex
	 *            指定下标的row
	 * @return List<Object> row数据，按row-cell组织
	 */
	List<Object> readRow(int sheetIndex, int rowIndex);

	/**
	 * 读取一个sheet下指定的单元格数据
	 * 
	 * @param sheetIndex
	 *            sheet下标
	 * @param rowIndex
	 *            指定下标的row
	 * @param cellIndex
	 *            指定下标的cell
	 * @return Object cell数据
	 */
	Object readCell(int sheetIndex, int rowIndex, int cellIndex);

	/**
	 * 关闭Excel对象，释放资源
	 */
	void close();
}
