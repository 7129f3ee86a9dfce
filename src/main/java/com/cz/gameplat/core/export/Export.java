package com.cz.gameplat.core.export;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.util.WorkbookUtil;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;

import com.cz.framework.AppContext;
import com.cz.framework.DateUtil;

/**
 * Excel导出: writes beans into sheets, one column per field marked with ExcelColumn.
 */
public class Export {

    /** Directory under the web root that export files are written to. */
    private static final String EXPORT_DIR = "export/";

    /**
     * Adds a sheet named sheetName at position sheetIndex: a bold header row of the column names,
     * then one row per bean. The workbook is not written here; the caller writes it to out once
     * all its sheets are added.
     */
    public static void exportPoi(SXSSFWorkbook workBook, List<?> dataList, Class<?> clazz, OutputStream out,
            String sheetName, int sheetIndex) throws IllegalAccessException, InvocationTargetException {
        Sheet sheet = workBook.createSheet(WorkbookUtil.createSafeSheetName(sheetName));
        if (sheetIndex >= 0 && sheetIndex < workBook.getNumberOfSheets()) {
            workBook.setSheetOrder(sheet.getSheetName(), sheetIndex);
        }

        CellStyle titleStyle = workBook.createCellStyle();
        Font bold = workBook.createFont();
        bold.setBold(true);
        titleStyle.setFont(bold);
        CellStyle red = colorStyle(workBook, IndexedColors.RED);
        CellStyle green = colorStyle(workBook, IndexedColors.GREEN);

        List<Field> fields = getClassExportFields(clazz);
        Row header = sheet.createRow(0);
        for (int i = 0; i < fields.size(); i++) {
            ExcelColumn column = fields.get(i).getAnnotation(ExcelColumn.class);
            sheet.setColumnWidth(i, Math.min(column.width(), 255) * 256);
            Cell cell = header.createCell(i);
            cell.setCellStyle(titleStyle);
            cell.setCellValue(column.name());
        }

        if (dataList == null) {
            return;
        }
        int rowIndex = 1;
        for (Object bean : dataList) {
            Row row = sheet.createRow(rowIndex++);
            for (int i = 0; i < fields.size(); i++) {
                Field field = fields.get(i);
                ExcelColumn column = field.getAnnotation(ExcelColumn.class);
                Object value = getValue(bean, field, column);
                Cell cell = row.createCell(i);
                if (value instanceof Number) {
                    double number = getNumberValue((Number) value);
                    cell.setCellValue(number);
                    if (column.haveColor()) {
                        cell.setCellStyle(number < 0 ? red : green);
                    }
                } else if (value != null) {
                    cell.setCellValue(getStringValue(value));
                }
            }
        }
    }

    /**
     * The fields of clazz and its superclasses that carry ExcelColumn, ordered by index.
     */
    public static List<Field> getClassExportFields(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(ExcelColumn.class)) {
                    fields.add(field);
                }
            }
        }
        fields.sort(Comparator.comparingInt(f -> f.getAnnotation(ExcelColumn.class).index()));
        return fields;
    }

    /**
     * The file an export task writes: export/&lt;taskId&gt;.xlsx under the web root (AppContext, or
     * the request's servlet context when AppContext has none). The directory is created if missing.
     */
    public static String getExportFilePath(HttpServletRequest request, String taskId) {
        String root = AppContext.getInstance().getSysRealPath();
        if (StringUtils.isBlank(root) && request != null) {
            root = request.getServletContext().getRealPath("/") + File.separator;
        }
        File dir = new File(StringUtils.defaultString(root) + EXPORT_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, taskId + ".xlsx").getPath();
    }

    /**
     * A null number counts as 0.
     */
    public static double getNumberValue(Number value) {
        return value == null ? 0d : value.doubleValue();
    }

    /**
     * Dates as yyyy-MM-dd HH:mm:ss; null as "".
     */
    public static String getStringValue(Object value) {
        if (value == null) {
            return "";
        }
        if (value instanceof Date) {
            return DateUtil.dateToYMDHMS((Date) value);
        }
        return value.toString();
    }

    private static Object getValue(Object bean, Field field, ExcelColumn column)
            throws IllegalAccessException, InvocationTargetException {
        if (StringUtils.isNotBlank(column.textMethod())) {
            Method method;
            try {
                method = bean.getClass().getMethod(column.textMethod());
            } catch (NoSuchMethodException e) {
                throw new IllegalStateException(bean.getClass().getName() + " has no method " + column.textMethod(), e);
            }
            return method.invoke(bean);
        }
        field.setAccessible(true);
        return field.get(bean);
    }

    private static CellStyle colorStyle(SXSSFWorkbook workBook, IndexedColors color) {
        CellStyle style = workBook.createCellStyle();
        Font font = workBook.createFont();
        font.setColor(color.getIndex());
        style.setFont(font);
        return style;
    }
}
