/*
 * Writes one export file and reads it back. ExportCache assigns a task id and an .xlsx path,
 * Export.exportPoi writes a report sheet from GeneralReportVO beans, and SportExport.exportOrders
 * writes sports orders to a second sheet while adding to a map of column totals. The streamed
 * workbook is written to the task's path and then reopened with XSSFWorkbook to check cell text,
 * numbers and font colour. Removing the task afterwards makes it unreadable from the cache.
 */
package com.cz.gameplat.core.export;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cz.gameplat.report.bean.GeneralReportVO;
import com.cz.gameplat.sports.entity.Orders;
import com.cz.gameplat.sys.SysTestSupport;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;

class ExportTest extends SysTestSupport {

    @Resource
    private ExportCache exportCache;

    /**
     * A report row where only the account and win amount vary between calls.
     */
    private static GeneralReportVO report(String account, double win) {
        GeneralReportVO vo = new GeneralReportVO();
        vo.setAccount(account);
        vo.setOpt_num(3);
        vo.setBet_money(300);
        vo.setValid_money(280);
        vo.setWin_money(win);
        return vo;
    }

    /**
     * A settled order (result 180 on a stake of 100, custom-settled flag 0) with every field the
     * sports sheet writes.
     */
    private static Orders order() {
        Orders o = new Orders();
        o.setType(0);
        o.setSportsType(1);
        o.setOrderID(88L);
        o.setOrderDate(new Date());
        o.setUserName("name");
        o.setAccount("acc");
        o.setTypeSport("足球");
        o.setTypeOdds("让球");
        o.setOptionInfo("主");
        o.setOdds(1.95f);
        o.setRType(1L);
        o.setStart(new Date());
        o.setLeague("联赛");
        o.setGnum_h(1L);
        o.setGnum_c(2L);
        o.setTeam_h("主队");
        o.setTeam_c("客队");
        o.setIsHalf(0L);
        o.setStatus(0L);
        o.setIsCustomSettled(0L);
        o.setResultStatus(1L);
        o.setMoney(100f);
        o.setReturnMoney(100f);
        o.setCanWin(95f);
        o.setResult(180f);
        return o;
    }

    @Test
    void reportsAndSportOrdersAreWrittenToTheTasksExcelFile() throws Exception {
        Task<Object> task = new Task<>();
        task.setUserId(7L);
        // The cache issues the id, and the export file path is named after it.
        String id = exportCache.add(task, null);
        String path = exportCache.get(id).getExportFilePath();
        assertTrue(path.endsWith(id + ".xlsx"));

        // The workbook and the file stream are both closed by try-with-resources after wb.write.
        try (SXSSFWorkbook wb = new SXSSFWorkbook(); OutputStream out = new FileOutputStream(path)) {
            // The report sheet gets its header in row 0, and the beans follow from row 1 in list
            // order.
            Export.exportPoi(wb, List.of(report("gd1", 50), report("gd2", -20)), GeneralReportVO.class, out, "总报表", 0);
            Sheet sheet = wb.createSheet("体育");
            // Totals start at zero and exportOrders adds each order's amounts to them.
            Map<String, Double> totals = new HashMap<>(Map.of("betMoney", 0d, "canWin", 0d, "returnMoney", 0d, "result", 0d));
            // An order that is not settled yet has no result and no IsCustomSettled.
            Orders open = order();
            // Dropping the result and the settled flag makes this order the unsettled case.
            open.setIsCustomSettled(null);
            open.setOrderID(89L);
            open.setMoney(50f);
            open.setReturnMoney(50f);
            open.setResult(null);
            List<Orders> orders = new ArrayList<>(List.of(order(), open));
            // Writing starts at row 1, and the call returns 3, the row after the two orders, where
            // the total row then sits.
            assertEquals(3, new SportExport().exportOrders(orders, wb, sheet, sheet.createRow(0), 1, true, totals));
            // Only the settled order has a result, so the result total stays at 180.
            assertEquals(180d, totals.get("result"));
            // The stake total covers both orders: 100 + 50 = 150.
            assertEquals(150d, totals.get("betMoney"));
            wb.write(out);
        }

        try (InputStream in = new FileInputStream(path); XSSFWorkbook book = new XSSFWorkbook(in)) {
            Sheet report = book.getSheet("总报表");
            assertEquals("大股东", report.getRow(0).getCell(0).getStringCellValue());
            // gd2, the second bean, sits in row 2 below the header and gd1.
            assertEquals("gd2", report.getRow(2).getCell(0).getStringCellValue());
            assertEquals(-20d, report.getRow(2).getCell(4).getNumericCellValue());
            // A negative win amount (-20) is written in a red font.
            assertEquals(IndexedColors.RED.getIndex(), book.getFontAt(report.getRow(2).getCell(4)
                    .getCellStyle().getFontIndex()).getColor());
            Row order = book.getSheet("体育").getRow(1);
            assertTrue(order.getCell(0).getStringCellValue().startsWith("NO:88"));
            // Column 12 of the settled order shows its amount to two decimals, followed by the
            // settled label.
            assertEquals("-80.00 已结算", order.getCell(12).getStringCellValue());
            Row openRow = book.getSheet("体育").getRow(2);
            assertTrue(openRow.getCell(0).getStringCellValue().startsWith("NO:89"));
            // With a null result and a null settled flag, columns 12 and 13 are left as empty
            // text.
            assertEquals("", openRow.getCell(12).getStringCellValue());
            assertEquals("", openRow.getCell(13).getStringCellValue());
            // A custom-settled flag of 0 writes the automatic-settlement label.
            assertEquals("自动结算", order.getCell(13).getStringCellValue());
            Row total = book.getSheet("体育").getRow(3);
            // The total row holds the stake total of 150 in column 9 and -30 in column 12.
            assertEquals(150d, total.getCell(9).getNumericCellValue());
            assertEquals(-30d, total.getCell(12).getNumericCellValue());
        }
        // After removal the cache no longer knows the task id.
        exportCache.remove(id);
        assertNull(exportCache.get(id));
    }
}
