/*
 * Writes a workbook through ExcelWriterFactory for one file suffix, reads it back with
 * SimpleExcelReader, and checks cell values, sheet order, renaming and removal. The same round
 * trip runs for both the 2007 and the 2003 format.
 */
package com.jd.common.io.excel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ExcelTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private void roundTrip(String suffix) throws Exception {
        File file = folder.newFile("data" + suffix);
        FileOutputStream output = new FileOutputStream(file);
        ExcelWriter writer = ExcelWriterFactory.newExcelWriter(output, suffix);
        Date date = new Date(1700000000000L);
        // The null in the middle of the row reads back as null and the numbers read back as
        // doubles, as the row assertion below expects.
        List<Object> first = Arrays.<Object>asList("text", 1.5, true, date, null, "end");
        List<Object> second = Arrays.<Object>asList("row2", 2.0);
        // Two writeSheet calls on the same name add their rows one after the other, so "data"
        // holds first and then second. writeCell at row 2, column 1 then makes a third row whose
        // column 0 stays null and whose column 1 reads back as 7.0.
        writer.writeSheet("data", new ArrayList<List<Object>>(Arrays.asList(first)));
        writer.writeSheet("data", new ArrayList<List<Object>>(Arrays.asList(second)));
        writer.writeCell("data", 2, 1, 7);
        // After the rename and the removal, "renamed" is sheet 1 and getSheetIndex("gone") returns
        // -1.
        writer.writeRow("other", 0, Arrays.<Object>asList("x"));
        writer.writeRow("gone", 0, Arrays.<Object>asList("y"));
        writer.renameSheet("other", "renamed");
        writer.removeSheet("gone");
        writer.close();
        output.close();

        ExcelReader reader = new SimpleExcelReader(WorkbookFactory.create(file));
        List<List<Object>> rows = reader.readSheet(0);
        assertEquals(Arrays.asList(first, second, Arrays.<Object>asList(null, 7.0)), rows);
        assertEquals("renamed", reader.getSheetName(1));
        assertEquals(-1, reader.getSheetIndex("gone"));
        assertEquals("x", reader.readCell(1, 0, 0));
        // Row 5 of sheet 1 was never written, and readCell gives null for it.
        assertNull(reader.readCell(1, 5, 0));
        assertEquals(second, reader.readRow(0, 1));
        reader.close();
    }

    @Test
    public void xlsxRoundTrip() throws Exception {
        roundTrip(Excel.EXCEL_2007_SUFFIX);
    }

    @Test
    public void xlsRoundTrip() throws Exception {
        roundTrip(Excel.EXCEL_2003_SUFFIX);
    }
}
