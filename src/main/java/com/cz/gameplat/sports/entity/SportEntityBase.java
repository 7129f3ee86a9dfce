package com.cz.gameplat.sports.entity;

import com.alibaba.fastjson.JSONObject;
import com.cz.framework.StringUtil;
import com.cz.gameplat.sports.util.JSONTransformUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Id;

/**
 * 类描述：赛事信息的基本属性
 */
public class SportEntityBase implements JSONTransformUtils.JsonTransformSpecialHandler, java.io.Serializable {
	private Long gid;
	private Boolean runningball; // 是否是滚球
	private Date datetime;
	private String league;
	private Long gnum_h;
	private Long gnum_c;
	private String team_h;
	private String team_c;
	private Boolean strong; // true 标识 H（主队）
	private Date LastUpdate;
	private Integer SortOrder;
	private Integer EntityStatus;

	private static final SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");

	/**
	 * @return gid
	 */
	@Id
	@Column(name = "gid")
	public Long getGid() {
		return gid;
	}

	/**
	 * @param gid
	 *            要设置的 gid
	 */
	public void setGid(Long gid) {
		this.gid = gid;
	}

	/**
	 * @return runningball
	 */
	@Column(name = "runningball")
	public Boolean getRunningball() {
		return runningball;
	}

	/**
	 * @param runningball
	 *            要设置的 runningball
	 */
	public void setRunningball(Boolean runningball) {
		this.runningball = runningball;
	}

	/**
	 * @return datetime
	 */
	@Column(name = "datetime")
	public Date getDatetime() {
		return datetime;
	}

	/**
	 * @param datetime
	 *            要设置的 datetime
	 */
	public void setDatetime(Date datetime) {
		this.datetime = datetime;
	}

	/**
	 * @return league
	 */
	@Column(name = "league")
	public String getLeague() {
		return league;
	}

	/**
	 * @param league
	 *            要设置的 league
	 */
	public void setLeague(String league) {
		this.league = league;
	}

	/**
	 * @return gnum_h
	 */
	@Column(name = "gnum_h")
	public Long getGnum_h() {
		return gnum_h;
	}

	/**
	 * @param gnum_h
	 *            要设置的 gnum_h
	 */
	public void setGnum_h(Long gnum_h) {
		this.gnum_h = gnum_h;
	}

	/**
	 * @return gnum_c
	 */
	@Column(name = "gnum_c")
	public Long getGnum_c() {
		return gnum_c;
	}

	/**
	 * @param gnum_c
	 *            要设置的 gnum_c
	 */
	public void setGnum_c(Long gnum_c) {
		this.gnum_c = gnum_c;
	}

	/**
	 * @return team_h
	 */
	@Column(name = "team_h")
	public String getTeam_h() {
		return team_h;
	}

	/**
	 * @param team_h
	 *            要设置的 team_h
	 */
	public void setTeam_h(String team_h) {
		this.team_h = team_h;
	}

	/**
	 * @return team_c
	 */
	@Column(name = "team_c")
	public String getTeam_c() {
		return team_c;
	}

	/**
	 * @param team_c
	 *            要设置的 team_c
	 */
	public void setTeam_c(String team_c) {
		this.team_c = team_c;
	}

	/**
	 * @return strong
	 */
	@Column(name = "strong")
	public Boolean getStrong() {
		return strong;
	}

	/**
	 * @param strong
	 *            要设置的 strong
	 */
	public void setStrong(Boolean strong) {
		this.strong = strong;
	}

	/**
	 * @return lastUpdate
	 */
	@Column(name = "lastUpdate")
	public Date getLastUpdate() {
		return LastUpdate;
	}

	/**
	 * @param lastUpdate
	 *            要设置的 lastUpdate
	 */
	public void setLastUpdate(Date lastUpdate) {
		LastUpdate = lastUpdate;
	}

	/**
	 * @return sortOrder
	 */
	@Column(name = "sortOrder")
	public Integer getSortOrder() {
		return SortOrder;
	}

	/**
	 * @param sortOrder
	 *            要设置的 sortOrder
	 */
	public void setSortOrder(Integer sortOrder) {
		SortOrder = sortOrder;
	}

	/**
	 * @return entityStatus
	 */
	@Column(name = "entityStatus")
	public Integer getEntityStatus() {
		return EntityStatus;
	}

	/**
	 * @param entityStatus
	 *            要设置的 entityStatus
	 */
	public void setEntityStatus(Integer entityStatus) {
		EntityStatus = entityStatus;
	}

	/**
	 * Fills the fields that need conversion from the crawled JSON: the home-strong flag, the
	 * running-ball flag, datetime with a year added, LastUpdate and SortOrder.
	 */
	@Override
	public void jsonTransformSpecialHandle(JSONObject jsonSource) {
		// True only when "strong" is exactly "H"; any other value, or a missing key, gives false.
		this.strong = "H".equals(jsonSource.getString("strong")) ? true : false;
		String datetimeString = jsonSource.getString("datetime");

		// Read from the raw text before tags are replaced, and both spellings, with and without
		// the space, count.
		this.runningball = datetimeString.contains("Running Ball") || datetimeString.contains("RunningBall");
		// Tags become spaces rather than nothing, so text on either side stays apart; the trim
		// below removes the edge spaces.
		datetimeString = datetimeString.replaceAll("<.*?>", " "); // 去除 html标签
		if (runningball != null && runningball) {
			datetimeString = datetimeString.replaceAll("Running Ball", "").replaceAll("RunningBall", "").trim();
		}
		Calendar c;
		try {
			Date d = null;
			if(StringUtil.isNotBlank(datetimeString)){
				try {
					// 01-03 01:30p  01-03 01:30
					String afterHandlerDatetime = datetimeString;
					// Every "a" and "p" is removed so the pattern can parse "01-03 01:30p" as
					// "01-03 01:30"; datetimeString keeps the "p" for the afternoon check below.
					afterHandlerDatetime = afterHandlerDatetime.replace("a", "");
					afterHandlerDatetime = afterHandlerDatetime.replace("p", "");
					// The pattern has no year, so the parsed Date carries the default year 1970
					// until the year is set below.
					d = new SimpleDateFormat("MM-dd HH:mm").parse(afterHandlerDatetime);
				} catch (NumberFormatException ex) { }
			}
			
			if (d == null) throw new ParseException(datetimeString, 0);
			// The current year is read before setTime overwrites the calendar with the parsed
			// date.
			c = Calendar.getInstance();
			int year = c.get(Calendar.YEAR);
			c.setTime(d);
			SimpleDateFormat sdf = new SimpleDateFormat("MM-dd"); // 每次新建，SimpleDateFormat 非线程安全
			String currentYearDateTime = sdf.format(new Date());
			String yeardayTime = sdf.format(c.getTime());
			//处理时间：02-03 01:44 和 11-21 11:22 的转换时间
			//因为当我们到了新的一年的12-31~1-1的时候, 爬虫爬取的时间比如为 12-31 12:22 经过本处理后，分析统一转化为 2018-12-31 12:22:*
			//1,当前处于 2018 的年1月1日
			//2,此时赛事为：12-31 23:44
			//3,按照本办法处理后，我们时间转化为：2018-12-31 23:44:***
			//4,我们糊新的赛事 时间月份 指定为2018 的12月份导致看上去这个比赛提前了一年
			if(currentYearDateTime.equals("01-01") && yeardayTime.equals("12-31")){
				//此时赛事时间应该是比现在早1年
				year--;
			} else if(currentYearDateTime.equals("12-31") && yeardayTime.equals("01-01")){
				year++;
			}
			
			// E.g. "12-31 23:44" parsed on 01-01 of year Y gets year Y-1; "01-01" parsed on 12-31
			// gets year Y+1; otherwise it gets year Y.
			c.set(Calendar.YEAR, year);
			// "01:30p" becomes 13:30; "12:15p" stays 12:15 because 12 already is the afternoon
			// hour.
			if (datetimeString.indexOf("p") > -1 && d.getHours() != 12) { // 下午时间加 12 小时
				c.add(Calendar.HOUR, 12);
			} else if (datetimeString.indexOf("a") > -1 && d.getHours() == 12) {
				c.add(Calendar.HOUR, -12);
			}
			this.datetime = c.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Set whether or not parsing succeeded; on a ParseException datetime keeps its previous
		// value.
		this.LastUpdate = new Date();
		this.SortOrder = jsonSource.getInteger("SortOrder");
		
	}

}
