/*
 * Holds one Apache POI Workbook and forwards sheet lookup, renaming and removal to it, resolving
 * name-based operations to an index first. The workbook comes from the constructor or a later
 * initWorkbook call, and every operation expects it to be set.
 */
package com.jd.common.io.excel;

import org.apache.poi.ss.usermodel.Workbook;

/**
 * Excel工作簿基类，维护Workbook及sheet的通用操作
 */
public abstract class AbstractExcel implements Excel {

	private Workbook workbook;

	public AbstractExcel() {
	}

	public AbstractExcel(Workbook workbook) {
		initWorkbook(workbook);
	}

	@Override
	public void initWorkbook(Workbook workbook) {
		this.workbook = workbook;
	}

	@Override
	public Workbook getWorkbook() {
		return workbook;
	}

	@Override
	public String getSheetName(int sheetIndex) {
		return workbook.getSheetName(sheetIndex);
	}

	@Override
	public int getSheetIndex(String sheetName) {
		return workbook.getSheetIndex(sheetName);
	}

	@Override
	public void renameSheet(int sheetIndex, String newName) {
		workbook.setSheetName(sheetIndex, newName);
	}

	@Override
	public void renameSheet(String oldName, String newName) {
		// POI's getSheetIndex returns -1 for an unknown name, and that index is passed on to the
		// index-based call unchecked.
		renameSheet(getSheetIndex(oldName), newName);
	}

	@Override
	public void removeSheet(int sheetIndex) {
		workbook.removeSheetAt(sheetIndex);
	}

	@Override
	public void removeSheet(String sheetName) {
		removeSheet(getSheetIndex(sheetName));
	}

}
