package com.jd.common.io.excel;

import org.apache.poi.ss.usermodel.Workbook;

/**
 * Excel工作簿抽象接口
 */
public interface Excel {
	/**
	 * Excel 2003格式后缀名
	 */
	String EXCEL_2003_SUFFIX = ".xls";

	/**
	 * Excel 2007格式后缀名
	 */
	String EXCEL_2007_SUFFIX = ".xlsx";

	/**
	 * 初始化Workbook
	 * 
	 * @param workbook
	 *            org.apache.poi中的Workbook，主要实现类为HSSFWorkbook和XSSFWorkbook
	 */
	void initWorkbook(Workbook workbook);

	/**
	 * 获取内部维护的Workbook
	 * 
	 * @return org.apache.poi中的Workbook
	 */
	Workbook getWorkbook();

	/**
	 * 获取指定sheetIndex下标的sheet名
	 * 
	 * @param sheetIndex
	 *            sheet下标
	 * @return sheet名
	 * @see Workbook#getSheetName(int)
	 */
	String getSheetName(int sheetIndex);

	/**
	 * 获取指定sheetName名的sheet下标
	 * 
	 * @param sheetName
	 *            sheet名
	 * @return sheet下标
	 * @see Workbook#getSheetIndex(String)
	 */
	int getSheetIndex(String sheetName);

	/**
	 * 重命名Sheet名
	 * 
	 * @param sheetIndex
	 *            sheet下标
	 * @param newName
	 *            新名字
	 * @see Workbook#getSheetName(int)
	 */
	void renameSheet(int sheetIndex, String newName);

	/**
	 * 重命名Sheet名
	 * 
	 * @param oldName
	 *            旧名
	 * @param newName
	 *            新名字
	 * @see Workbook#getSheetName(int)
	 */
	void renameSheet(String oldName, String newName);

	/**
	 * 删除一个sheet
	 * 
	 * @param sheetIndex
	 *            需要移除的sheet(索引) 指定的sheet必须存在
	 */
	void removeSheet(int sheetIndex);

	/**
	 * 删除一个sheet
	 * @param sheetName
	 *            需要移除的sheet名
	 * @see Workbook#removeSheetAt(int)
	 */
	void removeSheet(String sheetName);

}
