/*
 * Writes pages of sports bet orders into a streaming Excel sheet, one call per page, and carries
 * the styles and running totals from one call to the next. exportOrders builds the shared styles
 * and header on the call that starts at row 1. It writes each order as one row, or, for qualifying
 * parlays, as a merged main row plus one row per leg, and adds a totals row on the last page.
 * setCellValue fills one column of one row by index, choosing text or number and a colour style.
 * Callers must reuse one instance per sheet, feed the returned row index into the next call and
 * keep the same countMap across pages.
 */
package com.cz.gameplat.core.export;

import com.cz.framework.LogUtil;
import com.cz.gameplat.sports.bean.ExportOrdersBean;
import com.cz.gameplat.sports.constants.ResultStatusEnum;
import com.cz.gameplat.sports.entity.Orders;
import com.cz.gameplat.sports.entity.OrdersBase;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;

public class SportExport {
	private final static Logger logger = Logger.getLogger(SportExport.class);
	/**
	 * 表头样式
	 */
	private CellStyle titleStyle;
	/**
	 * 数据样式
	 */
	private CellStyle cellStyle;
	/**
	 * Red and green font variants of the header style without its grey fill; like the other
	 * styles, they are created only on the first page and reused on later calls.
	 */
	private CellStyle red; 
	private CellStyle green;


	/**
	 * 导出体育注单
	 * @param dataList 数据
	 * @param workBook 工作表
	 * @param sheet 当前sheet
	 * @param xRow 行
	 * @param rowIndex 当前行号
	 * @param lastPage 是否最后一页
	 * @param countMap 汇总数据
	 * @return 下一个可写入的行号
	 */
	public int exportOrders(List<Orders> dataList, SXSSFWorkbook workBook, Sheet sheet, Row xRow, int rowIndex,
			boolean lastPage, Map<String, Double> countMap) {
		// Running totals from earlier pages; each of the four keys must already hold a value,
		// because the += below unboxes the Double.
		Double betMoney = countMap.get("betMoney"); // 投注
		Double canWin = countMap.get("canWin"); // 可赢
		Double returnMoney = countMap.get("returnMoney"); // 有效投注
		Double result = countMap.get("result"); // 输赢
		try {
			//定义单元格
			Cell cell = null;
			// Reused for the leg rows of a parlay, so the main row's cell variable is not
			// disturbed.
			Cell chuanCell = null;
			// Row 1 marks the first page: the styles are built only here, and xRow is expected to
			// be the header row supplied by the caller. Later pages depend on these instance
			// fields, so the first call must start at 1 on the same instance.
			if (rowIndex == 1) {
				// 冻结首行首列
				sheet.createFreezePane(1, 1);

				//通用样式字段
				cellStyle = workBook.createCellStyle();
				cellStyle.setBorderBottom(CellStyle.BORDER_THIN);	//下边框
				cellStyle.setBorderTop(CellStyle.BORDER_THIN);//上边框
				cellStyle.setBorderLeft(CellStyle.BORDER_THIN);//左边框
				cellStyle.setBorderRight(CellStyle.BORDER_THIN);//右边框
				cellStyle.setAlignment(CellStyle.ALIGN_CENTER);
				cellStyle.setVerticalAlignment(CellStyle.VERTICAL_CENTER);
				cellStyle.setWrapText(true); //自动换行

				//表头样式
				titleStyle = workBook.createCellStyle();
				titleStyle.cloneStyleFrom(cellStyle);	//从通用样式复制
				Font font = workBook.createFont();
				font.setBoldweight(Font.BOLDWEIGHT_BOLD);	//粗体
				titleStyle.setFont(font);
				titleStyle.setFillForegroundColor(IndexedColors.GREY_25_PERCENT.getIndex());//背景
				titleStyle.setFillPattern(CellStyle.SOLID_FOREGROUND);
				
				//红色字体样式
				red = workBook.createCellStyle();
				red.cloneStyleFrom(titleStyle);	//从表头复制
				red.setFillForegroundColor(IndexedColors.WHITE.getIndex());//背景
				Font redFont = workBook.createFont();
				redFont.setColor(IndexedColors.RED.getIndex());
				red.setFont(redFont);
				
				//绿色字体样式
				green = workBook.createCellStyle();
				green.cloneStyleFrom(titleStyle);
				green.setFillForegroundColor(IndexedColors.WHITE.getIndex());//背景
				Font greenFont = workBook.createFont();
				greenFont.setColor(IndexedColors.GREEN.getIndex());
				green.setFont(greenFont);

				// 创建表头
				List<Field> expFields = Export.getClassExportFields(ExportOrdersBean.class);	//获取类的字段和注解
				// Header columns follow the order returned by getClassExportFields; the width from
				// the annotation is in characters, and POI counts 1/256 of a character, hence the
				// factor 256.
				int cellIndex = 0;	//列索引
				for (Field field : expFields) {
					// 设置列宽
					sheet.setColumnWidth(cellIndex, field.getAnnotation(ExcelColumn.class).width() * 256);
					cell = xRow.createCell(cellIndex++);// 创建列
					cell.setCellStyle(titleStyle);	//设置表头单元格样式
					cell.setCellValue(field.getAnnotation(ExcelColumn.class).name());
				}
			}
			// 非空检查
			if (CollectionUtils.isNotEmpty(dataList)) {
				for (Orders order : dataList) {
					// 总计
					betMoney += order.getMoney();
					returnMoney += order.getReturnMoney();
					canWin += order.getCanWin();
					// An order with no result yet adds 0 to the result total instead of failing.
					result += order.getResult() == null ? 0 : order.getResult();

					// 写入内容
					// 串关：一行主表加每个子单一行
					if ((order.getType() == 0 ? null != order.getListChuan() : null != order.getListLogsChuan()) 
							&& (order.getSportsType() == 2 || order.getSportsType() == 4 || order.getSportsType() == 8 || order.getSportsType() == 14)) {
						int chuanSize = order.getType() == 0 ? order.getListChuan().size() : order.getListLogsChuan().size();
						// 设置合并单元格
						sheet.addMergedRegion(new CellRangeAddress(rowIndex, rowIndex + chuanSize, 0, 0));
						sheet.addMergedRegion(new CellRangeAddress(rowIndex, rowIndex + chuanSize, 1, 1));
						sheet.addMergedRegion(new CellRangeAddress(rowIndex, rowIndex + chuanSize, 2, 2));
						sheet.addMergedRegion(new CellRangeAddress(rowIndex, rowIndex + chuanSize, 9, 9));
						sheet.addMergedRegion(new CellRangeAddress(rowIndex, rowIndex + chuanSize, 10, 10));
						sheet.addMergedRegion(new CellRangeAddress(rowIndex, rowIndex + chuanSize, 11, 11));
						sheet.addMergedRegion(new CellRangeAddress(rowIndex, rowIndex + chuanSize, 12, 12));
						sheet.addMergedRegion(new CellRangeAddress(rowIndex, rowIndex + chuanSize, 13, 13));					
						// 主表
						xRow = sheet.createRow(rowIndex++);// 新建行
						// The main row uses layout 2, so column 2 shows only the sport type and
						// column 3 uses the multi-row description.
						setCellValue(order, xRow, cell, cellStyle, red, green, 0, 2);// 单号
						setCellValue(order, xRow, cell, cellStyle, red, green, 1, 2);// 会员
						setCellValue(order, xRow, cell, cellStyle, red, green, 2, 2);// 玩法
						setCellValue(order, xRow, cell, cellStyle, red, green, 3, 2);// 比分
						setCellValue(order, xRow, cell, cellStyle, red, green, 4, 2);// 主队
						setCellValue(order, xRow, cell, cellStyle, red, green, 5, 2);// 客队
						setCellValue(order, xRow, cell, cellStyle, red, green, 6, 2);// 主队半场分数
						setCellValue(order, xRow, cell, cellStyle, red, green, 7, 2);// 主队全场分数
						setCellValue(order, xRow, cell, cellStyle, red, green, 8, 2);// 订单状态
						setCellValue(order, xRow, cell, cellStyle, red, green, 9, 2);// 投注
						setCellValue(order, xRow, cell, cellStyle, red, green, 10, 2);// 可赢
						setCellValue(order, xRow, cell, cellStyle, red, green, 11, 2);// 有效投注
						setCellValue(order, xRow, cell, cellStyle, red, green, 12, 2);// 输赢
						setCellValue(order, xRow, cell, cellStyle, red, green, 13, 2);// 是否自动结算
						// 子表
						for (OrdersBase chuan : (order.getType() == 0 ? order.getListChuan() : order.getListLogsChuan())) {
							// Each leg row gets empty styled cells under the merged columns so the
							// borders draw, and fills columns 3-8 from the leg itself.
							Row chuanRow = sheet.createRow(rowIndex++);
							chuanCell = chuanRow.createCell(0);
							chuanCell.setCellStyle(cellStyle);
							chuanCell = chuanRow.createCell(1);
							chuanCell.setCellStyle(cellStyle);
							chuanCell = chuanRow.createCell(2);
							chuanCell.setCellStyle(cellStyle);
							setCellValue(chuan, chuanRow, chuanCell, cellStyle, red, green, 3, 2);// 比分
							setCellValue(chuan, chuanRow, chuanCell, cellStyle, red, green, 4, 2);// 主队
							setCellValue(chuan, chuanRow, chuanCell, cellStyle, red, green, 5, 2);// 客队
							setCellValue(chuan, chuanRow, chuanCell, cellStyle, red, green, 6, 2);// 主队半场分数
							setCellValue(chuan, chuanRow, chuanCell, cellStyle, red, green, 7, 2);// 主队全场分数
							setCellValue(chuan, chuanRow, chuanCell, cellStyle, red, green, 8, 2);// 订单状态													
							chuanCell = chuanRow.createCell(9);
							chuanCell.setCellStyle(cellStyle);
							chuanCell = chuanRow.createCell(10);
							chuanCell.setCellStyle(cellStyle);
							chuanCell = chuanRow.createCell(11);
							chuanCell.setCellStyle(cellStyle);
							chuanCell = chuanRow.createCell(12);
							chuanCell.setCellStyle(cellStyle);
							chuanCell = chuanRow.createCell(13);
							chuanCell.setCellStyle(cellStyle);
						}
						
					} else { // 非串关订单
						//现在是一行显示一条注单信息		
						xRow = sheet.createRow(rowIndex++);
						// A single bet uses layout 1: column 2 adds odds type, option and odds,
						// and column 3 the full bet description.
						setCellValue(order, xRow, cell, cellStyle, red, green, 0, 1);// 订单号
						setCellValue(order, xRow, cell, cellStyle, red, green, 1, 1);// 用户名
						setCellValue(order, xRow, cell, cellStyle, red, green, 2, 1);// 游戏名
						setCellValue(order, xRow, cell, cellStyle, red, green, 3, 1);// 投注说明
						setCellValue(order, xRow, cell, cellStyle, red, green, 4, 1);// 主队
						setCellValue(order, xRow, cell, cellStyle, red, green, 5, 1);// 客队
						setCellValue(order, xRow, cell, cellStyle, red, green, 6, 1);// 主队半场分数
						setCellValue(order, xRow, cell, cellStyle, red, green, 7, 1);// 主队全场分数
						setCellValue(order, xRow, cell, cellStyle, red, green, 8, 1);// 订单状态													
						setCellValue(order, xRow, cell, cellStyle, red, green, 9, 1);// 投注
						setCellValue(order, xRow, cell, cellStyle, red, green, 10, 1);// 可赢
						setCellValue(order, xRow, cell, cellStyle, red, green, 11, 1);// 有效投注
						setCellValue(order, xRow, cell, cellStyle, red, green, 12, 1);// 输赢
						setCellValue(order, xRow, cell, cellStyle, red, green, 13, 1);// 是否自动结算

					}
				}
				/**
                 * 判断是否最后一页数据，如果是最后一页，则还需要生成“总计”的统计行。
                 * */
				countMap.put("betMoney", betMoney);
				countMap.put("canWin", canWin);
				countMap.put("returnMoney", returnMoney);
				countMap.put("result", result);
				if(lastPage){
					// The totals row sits at rowIndex without advancing it, so the returned index
					// is this row's index. Columns 0-7 are merged, the label goes in column 8 and
					// the sums go in columns 9-11.
					sheet.addMergedRegion(new CellRangeAddress(rowIndex, rowIndex, 0, 7)); //合并
					xRow = sheet.createRow(rowIndex);
					cell = xRow.createCell(0);
					cell.setCellStyle(titleStyle);
					cell = xRow.createCell(1);
					cell.setCellStyle(titleStyle);
					cell = xRow.createCell(2);
					cell.setCellStyle(titleStyle);
					cell = xRow.createCell(3);
					cell.setCellStyle(titleStyle);
					cell = xRow.createCell(4);
					cell.setCellStyle(titleStyle);
					cell = xRow.createCell(5);
					cell.setCellStyle(titleStyle);
					cell = xRow.createCell(6);
					cell.setCellStyle(titleStyle);
					cell = xRow.createCell(7);
					cell.setCellStyle(titleStyle);
					cell = xRow.createCell(8);
					cell.setCellStyle(titleStyle);
					cell.setCellValue("总计：");
					cell = xRow.createCell(9);
					cell.setCellStyle(titleStyle);
					cell.setCellType(Cell.CELL_TYPE_NUMERIC);
					cell.setCellValue(Export.getNumberValue(countMap.get("betMoney")));
					cell = xRow.createCell(10);
					cell.setCellStyle(titleStyle);
					cell.setCellType(Cell.CELL_TYPE_NUMERIC);
					cell.setCellValue(Export.getNumberValue(countMap.get("canWin")));
					cell = xRow.createCell(11);
					cell.setCellStyle(titleStyle);
					cell.setCellType(Cell.CELL_TYPE_NUMERIC);
					cell.setCellValue(Export.getNumberValue(countMap.get("returnMoney")));
					cell = xRow.createCell(12);
					// Column 12 shows betMoney minus the result total, red when negative. For
					// example, bets of 100 with results of 150 give -50 in red.
					if(countMap.get("betMoney")-countMap.get("result")<0){
						cell.setCellStyle(red);
					}else{
						cell.setCellStyle(green);
					}
					cell.setCellType(Cell.CELL_TYPE_NUMERIC);
					cell.setCellValue(Export.getNumberValue(countMap.get("betMoney")-countMap.get("result")));
					cell = xRow.createCell(13);
					cell.setCellStyle(titleStyle);
				}
			}
		} catch (Exception e) {
			// Errors are logged and rethrown, so a page that fails part way is not returned as written.
			e.printStackTrace();
			LogUtil.error(e.toString());
			throw new RuntimeException(e);
		} finally {
			// The caller's list is emptied whether the page succeeds or throws, so it cannot be
			// reused after the call.
			dataList.clear();
		}
		// Points past the last written data row, ready for the next page.
		return rowIndex;
	}

	/**
	 * 设置单元格内容
	 * @param order 实体
	 * @param xRow 行
	 * @param cell 单元格
	 * @param cellStyle 通用样式
	 * @param red 红色字体样式
	 * @param green 绿色字体样式
	 * @param cellIndex 列索引
	 * @param type 1单行显示 2多行显示
	 */
	private static void setCellValue(OrdersBase order, Row xRow, Cell cell, CellStyle cellStyle, CellStyle red, CellStyle green, int cellIndex, int type) {
		// The cell argument is ignored: a fresh cell is created at cellIndex. The reassignment
		// stays local, so the caller's variable is unchanged.
		cell = xRow.createCell(cellIndex);// 创建列
		cell.setCellStyle(cellStyle);
		String strValue = "";
		Number numValue = null;
		// Each case sets either strValue or numValue. Some cases also replace the base style with
		// red or green.
		switch (cellIndex) {
		case 0:
			// The \r\n breaks show as separate lines because the style wraps text.
			strValue = String.format("NO:%d\r\n%s", order.getOrderID(), Export.getStringValue(order.getOrderDate()));
			break; // 单号
		case 1:
			strValue = String.format("%s\r\n%s", order.getUserName(), order.getAccount());
			break; // 用户名
		case 2:// 游戏名
			if(type == 1){
				strValue = String.format("%s\r\n%s\r\n%s\r\n%.2f", order.getTypeSport(), order.getTypeOdds(), order.getOptionInfo(), Export.getNumberValue(order.getOdds()));
			}else{
				strValue = order.getTypeSport();
			}
			break; 
		case 3:{ // 投注说明
			if(type == 1){//单行				
				String socre = "";
				String halfSocre = "";
				// For sportsType below 5, the full score gets a section label from sectionType,
				// and a null or unknown section adds nothing. Otherwise a separate half score is
				// built from score_h/score_c. In both branches -1 shows as cancelled and null
				// shows as " - ".
				if(order.getSportsType() < 5){
					String sectionStr = "";
					switch(order.getSectionType() != null ? order.getSectionType().intValue() : -1){
						case 0:sectionStr = "(第一节)";break;
						case 1:sectionStr = "(第二节)";break;
						case 2:sectionStr = "(上半场)";break;
						case 3:sectionStr = "(第三节)";break;
						case 4:sectionStr = "(第四节)";break;
						case 5:sectionStr = "(下半场)";break;
						default:break;
					}
					socre = order.getRscore_h() != null 
							? order.getRscore_h() == -1 ? "赛事取消" : String.format("%d - %d%s",order.getRscore_h(), order.getRscore_c(), sectionStr)
							: " - ";
				}else{
					halfSocre = order.getScore_h() != null 
							? order.getScore_h() == -1 ? "赛事取消" : String.format("%d - %d",order.getScore_h(), order.getScore_c())
							: " - ";
					socre = order.getRscore_h() != null 
							? order.getRscore_h() == -1 ? "赛事取消" : String.format("%d - %d",order.getRscore_h(), order.getRscore_c())
							: " - ";
				}
					
				// RType 5 or 11 prints both half-time and full-time result lines; other types
				// print one result line labelled by isHalf.
				if(order.getRType() == 5L || order.getRType()==11L){
					strValue = String.format("%s\r\n%s\r\n[%d]:[%d]\r\n%s %s %s\r\n%s @%.2f\r\n半场赛果：%s %s %s\r\n全场赛果：%s %s %s",					
							Export.getStringValue(order.getStart()),  
							order.getLeague(), 
							order.getGnum_h(), order.getGnum_c(),
							order.isRunTail() ? order.getStrong() ? order.getTeam_h() : order.getTeam_c() : order.getTeam_h(),
							order.isRunTail() ? order.getRatio() == null ? "VS." : order.getRatio() : "VS.",
							order.isRunTail() ? order.getStrong() ? order.getTeam_c() : order.getTeam_h() : order.getTeam_c(),
							order.getOptionInfo(), Export.getNumberValue(order.getOdds()),
							order.getTeam_h(), halfSocre, order.getTeam_c(),
							order.getTeam_h(), socre, order.getTeam_c());
				}else{
					strValue = String.format("%s %s %s\r\n%s\r\n[%d]:[%d]\r\n%s %s %s\r\n%s @%.2f\r\n%s：%s %s %s",					
							Export.getStringValue(order.getStart()), 
							order.getRetimeset()==null?"":order.getRetimeset(),
							order.getSportsType() != 5 && order.getSportsType() != 18 || order.getScore_h() == null ? "" : String.format("%d - %d", order.getScore_h(), order.getScore_c()), 
							order.getLeague(), 
							order.getGnum_h(), order.getGnum_c(),
							order.isRunTail() ? order.getStrong() ? order.getTeam_h() : order.getTeam_c() : order.getTeam_h(),
							order.isRunTail() ? order.getRatio() == null ? "VS." : order.getRatio() : "VS.",
							order.isRunTail() ? order.getStrong() ? order.getTeam_c() : order.getTeam_h() : order.getTeam_c(),
							order.getOptionInfo(), Export.getNumberValue(order.getOdds()),
							order.getIsHalf() == 1 ? "半场赛果" : "全场赛果", order.getTeam_h(), socre, order.getTeam_c());
				}
			}else{
				// Layout 2 serves both the parlay main row and each leg, always taking the full
				// score from rscore.
				String socre = order.getRscore_h() != null 
						? order.getRscore_h() == -1 ? "赛事取消" : String.format("%d - %d",order.getRscore_h(), order.getRscore_c())
						: " - ";
				strValue = String.format("%s\r\n%s\r\n[%d]:[%d]\r\n%s %s %s\r\n%s @%.2f\r\n%s：%s %s %s",
						Export.getStringValue(order.getStart()), 
						order.getLeague(), 
						order.getGnum_h(), order.getGnum_c(),
						order.isRunTail() ? order.getStrong() ? order.getTeam_h() : order.getTeam_c() : order.getTeam_h(),
						order.isRunTail() ? order.getRatio() == null ? "VS." : order.getRatio() : "VS.",
						order.isRunTail() ? order.getStrong() ? order.getTeam_c() : order.getTeam_h() : order.getTeam_c(),
						order.getOptionInfo(), Export.getNumberValue(order.getOdds()),
						order.getIsHalf() == 0 ? "全场赛果" : "半场赛果", order.getTeam_h(), socre, order.getTeam_c());
			}
			break;
		}
		case 4: // 主队
			strValue = order.getTeam_h();
			break; 
		case 5: // 客队
			strValue = order.getTeam_c();
			break; 
		case 6: { // 主队半场分数
			// Null, -5 and -2 leave the cell blank, -1 shows as cancelled, and any other value
			// prints "home - away". The red style is set whatever the value.
			strValue = order.gethHalfScore()!=null ? order.gethHalfScore()==-1?"赛事取消":(order.gethHalfScore()!=-5 && order.gethHalfScore()!=-2?String.format("%d - %d", order.gethHalfScore(), order.getcHalfScore()):""):"";
			cell.setCellStyle(red);
			break; 
		}
		case 7: { // 主队全场分数
			strValue = order.gethFullScore()!=null ? order.gethFullScore()==-1?"赛事取消":(order.gethFullScore()!=-5 && order.gethFullScore()!=-2?String.format("%d - %d",order.gethFullScore(), order.getcFullScore()):""):"";
			cell.setCellStyle(red);
			break; 
		}
		case 8: { // 订单状态
			strValue = order.getResultStatus() != null ? ResultStatusEnum.getNameByVal(order.getResultStatus()) : "";
			// Status 1 or 2 is shown in red; anything else, including null, is shown in green.
			if(order.getResultStatus() != null && (order.getResultStatus() == 1 || order.getResultStatus() == 2)){
				cell.setCellStyle(red);
			}else{
				cell.setCellStyle(green);
			}
			break; 
		}
		case 9: // 投注
			// The money columns set only numValue, so they are written as numeric cells.
			numValue = order.getMoney();
			break; 
		case 10: // 可赢
			numValue = order.getCanWin();
			break; 
		case 11: // 有效投注
			numValue = order.getReturnMoney();
			break; 
		case 12: { // 输赢
			// Status 1 overrides the result and shows a cancelled text. A null result leaves the
			// cell blank.
			if(order.getStatus() == 1) {
				strValue = "取消";
				cell.setCellStyle(green);
			}else if (order.getResult() == null) {
				// 未结算，不写内容
			}else {
				// A result of 0 prints money minus returnMoney. Otherwise money minus result is
				// printed, e.g. money 100 and result 190 give "-90.00 已结算", in red because result
				// exceeds money.
				if (order.getResult() == 0d) 
					strValue = String.format("%.2f 已结算", order.getMoney()-order.getReturnMoney());
				else
					strValue = String.format("%.2f 已结算", -(order.getResult() - order.getMoney()));
				if(order.getResult()>order.getMoney()){
					cell.setCellStyle(red);
				}else{
					cell.setCellStyle(green);	
				}
			}
			break; 
		}
		case 13: { // 是否自动结算
			// An order with no IsCustomSettled is not settled yet and writes nothing. Only 0 counts
			// as automatic settlement. Any other value is shown as manual.
			if (order.getIsCustomSettled() != null)
				strValue = order.getIsCustomSettled()==0?"自动结算":"手动结算";
			break; 
		}
		
		default:
			break;
		}
		// Text wins over a number; when both are empty the cell keeps its style and no value.
		if (StringUtils.isNotBlank(strValue)) {
			cell.setCellValue(Export.getStringValue(strValue));
		} else if (numValue != null) {
			cell.setCellType(Cell.CELL_TYPE_NUMERIC);
			cell.setCellValue(Export.getNumberValue(numValue));
		}
	}

	
	public static void main(String[] args) {
	
	}

}
