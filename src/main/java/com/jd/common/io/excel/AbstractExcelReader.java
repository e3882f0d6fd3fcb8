/*
 * Reads sheets, rows and cells of the inherited workbook into plain Java lists, with readSheet and
 * readRow built on the per-cell conversion in readCell. Absent rows become empty lists and absent
 * cells become null, so each position in a result matches its position in the sheet.
 */
package com.jd.common.io.excel;

import com.jd.common.util.Exceptions;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;

/**
 * Excel读取基类，单元格按Java类型返回：文本String，数字Double，日期Date，布尔Boolean，公式取其缓存值，空白null
 */
public abstract class AbstractExcelReader extends AbstractExcel implements ExcelReader {

	public AbstractExcelReader() {
		super();
	}

	public AbstractExcelReader(Workbook workbook) {
		super(workbook);
	}

	@Override
	public List<List<Object>> readSheet(int sheetIndex) {
		Sheet sheet = getWorkbook().getSheetAt(sheetIndex);
		List<List<Object>> data = new ArrayList<List<Object>>();
		// Inclusive bound because getLastRowNum is a zero-based index; rows never created still
		// add an empty list, keeping list index equal to row index.
		for (int rowIndex = 0; rowIndex <= sheet.getLastRowNum(); rowIndex++) {
			data.add(readRow(sheet.getRow(rowIndex)));
		}
		return data;
	}

	@Override
	public List<Object> readRow(int sheetIndex, int rowIndex) {
		return readRow(getWorkbook().getSheetAt(sheetIndex).getRow(rowIndex));
	}

	@Override
	public Object readCell(int sheetIndex, int rowIndex, int cellIndex) {
		Row row = getWorkbook().getSheetAt(sheetIndex).getRow(rowIndex);
		return row == null ? null : readCell(row.getCell(cellIndex));
	}

	protected List<Object> readRow(Row row) {
		List<Object> data = new ArrayList<Object>();
		if (row == null) {
			return data;
		}
		// getLastCellNum is one past the last cell, hence the exclusive bound; for a row holding
		// cells 0 and 3, indexes 1 and 2 add null.
		for (int cellIndex = 0; cellIndex < row.getLastCellNum(); cellIndex++) {
			data.add(readCell(row.getCell(cellIndex)));
		}
		return data;
	}

	protected Object readCell(Cell cell) {
		if (cell == null) {
			return null;
		}
		CellType cellType = cell.getCellType();
		if (cellType == CellType.FORMULA) {
			// Formulas are not evaluated; the type and value cached from the last calculation are
			// used.
			cellType = cell.getCachedFormulaResultType();
		}
		switch (cellType) {
		case STRING:
			return cell.getStringCellValue();
		case NUMERIC:
			// Numeric cells with a date format come back as Date, so a date and a number differ
			// only by cell formatting.
			if (DateUtil.isCellDateFormatted(cell)) {
				return cell.getDateCellValue();
			}
			return cell.getNumericCellValue();
		case BOOLEAN:
			return cell.getBooleanCellValue();
		default:
			return null;
		}
	}

	@Override
	public void close() {
		try {
			getWorkbook().close();
		} catch (IOException e) {
			// Wraps the IOException so close can keep the interface signature without a checked
			// exception.
			throw Exceptions.unchecked(e);
		}
	}

}
