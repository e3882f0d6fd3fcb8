/*
 * Writes Java values into named sheets of the inherited workbook, creating sheets, rows and cells
 * on demand, and writes the whole workbook to an output stream on flush. The changed flag tracks
 * writes since the last flush, so close flushes only when something is pending before closing the
 * workbook. setOutputStream must be called before flush or before closing a writer with pending
 * writes.
 */
package com.jd.common.io.excel;

import com.jd.common.util.Exceptions;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;
import java.util.List;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;

/**
 * Excel写入基类，单元格支持String、Number、Boolean、Date及null(空白)，其他对象按String写入
 */
public abstract class AbstractExcelWriter extends AbstractExcel implements ExcelWriter {

	private static final String DATE_FORMAT_PATTERN = "yyyy-MM-dd HH:mm:ss";

	private OutputStream output;

	/**
	 * Created once on first use and shared by all date cells, so the workbook gets a single date
	 * style rather than one per cell.
	 */
	private CellStyle dateCellStyle;

	/**
	 * 上次flush后是否有写入
	 */
	private boolean changed = false;

	public AbstractExcelWriter() {
		super();
	}

	public AbstractExcelWriter(Workbook workbook) {
		super(workbook);
	}

	@Override
	public void writeSheet(String sheetName, List<List<Object>> data) {
		// Appends after the sheet's last row instead of starting at the top; on a sheet whose last
		// row index is 4 the first new row goes to 5.
		int rowIndex = getSheet(sheetName).getLastRowNum() + 1;
		for (List<Object> row : data) {
			writeRow(sheetName, rowIndex++, row);
		}
	}

	@Override
	public void writeRow(String sheetName, int rowIndex, List<Object> row) {
		for (int cellIndex = 0; cellIndex < row.size(); cellIndex++) {
			writeCell(sheetName, rowIndex, cellIndex, row.get(cellIndex));
		}
	}

	@Override
	public void writeCell(String sheetName, int rowIndex, int cellIndex, Object value) {
		Sheet sheet = getSheet(sheetName);
		Row row = sheet.getRow(rowIndex);
		if (row == null) {
			row = sheet.createRow(rowIndex);
		}
		Cell cell = row.getCell(cellIndex);
		if (cell == null) {
			cell = row.createCell(cellIndex);
		}
		if (value == null) {
			cell.setBlank();
		} else if (value instanceof String) {
			cell.setCellValue((String) value);
		} else if (value instanceof Number) {
			// Every Number is stored through its double value, since spreadsheet numeric cells
			// hold doubles.
			cell.setCellValue(((Number) value).doubleValue());
		} else if (value instanceof Boolean) {
			cell.setCellValue((Boolean) value);
		} else if (value instanceof Date) {
			cell.setCellValue((Date) value);
			// Without the date style the cell would show its raw numeric date value.
			cell.setCellStyle(getDateCellStyle());
		} else {
			cell.setCellValue(String.valueOf(value));
		}
		// Set for every write, blanks included, so close knows a flush is pending.
		changed = true;
	}

	/**
	 * 获取指定名字的sheet，不存在时创建
	 */
	protected Sheet getSheet(String sheetName) {
		Sheet sheet = getWorkbook().getSheet(sheetName);
		if (sheet == null) {
			sheet = getWorkbook().createSheet(sheetName);
		}
		return sheet;
	}

	protected CellStyle getDateCellStyle() {
		if (dateCellStyle == null) {
			dateCellStyle = getWorkbook().createCellStyle();
			dateCellStyle.setDataFormat(getWorkbook().getCreationHelper().createDataFormat().getFormat(DATE_FORMAT_PATTERN));
		}
		return dateCellStyle;
	}

	@Override
	public void setOutputStream(OutputStream output) {
		this.output = output;
	}

	@Override
	public void flush() throws IOException {
		// Writes the entire workbook each time, not only recent changes, and leaves the stream
		// open.
		getWorkbook().write(output);
		output.flush();
		changed = false;
	}

	@Override
	public void close() {
		try {
			// Skipping flush when nothing changed lets an untouched writer close without an output
			// stream.
			if (changed) {
				flush();
			}
			getWorkbook().close();
		} catch (IOException e) {
			throw Exceptions.unchecked(e);
		}
	}

}
