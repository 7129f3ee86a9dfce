/*
 * Collects the filters for a historical-order query on top of OrderByParam<OrdersBase>: a date
 * range, a type selector with its value, team, status, sport, and user or agent scope. Only
 * logDesc has logic; it turns the filters into a Chinese log line. It always writes both dates,
 * then adds a typeVal part, a sport part and a status part, each only when its own conditions
 * hold.
 */
package com.cz.gameplat.sports.bean;

import com.cz.framework.ObjectConverter;
import com.cz.framework.StringUtil;
import com.cz.gameplat.core.bean.OrderByParam;
import com.cz.gameplat.sports.constants.SportTypeEnum;
import com.cz.gameplat.sports.entity.OrdersBase;

import java.util.List;

/**
 * <p>Title: 订单查询历史订单参数</p>
 */
public class HistoryParams extends OrderByParam<OrdersBase> {

    //查询参数
	private String startDate;       //查询开始日期
	private String endDate;         //查询结束日期
	private Integer type;           //查询类型
	private Object typeVal;         //type类型对应的值
	private String teamName;        //战队名称
	// 订单状态,-1 表示全部 （1：已取消； 9:已取消赛事；18:已结算）
	private Integer status;
	// 体育类型,0 表示全部
	private Integer sportType;
	private Integer competitionType;
	private String userType;
	private Integer sportCatolog;
	//球类型ID
	private Integer ballType;
	//type类型对应的值列表
	private List<Integer> typeList;
	/**
	 * Report-date bounds kept apart from startDate and endDate; logDesc does not print them.
	 */
	private String startReportDate;
	private String endReportDate;
	
	/**
	 * Neither superAccount nor userPaths appears in logDesc.
	 */
	private String superAccount;
	//代理商的代理链
    private String userPaths;

	public Integer getSportType() {
		return sportType;
	}

	public void setSportType(Integer sportType) {
		this.sportType = sportType;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public Object getTypeVal() {
		return typeVal;
	}

	public void setTypeVal(Object typeVal) {
		this.typeVal = typeVal;
	}

	public String getTeamName() {
		return teamName;
	}

	public void setTeamName(String teamName) {
		this.teamName = teamName;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public Integer getCompetitionType() {
		return competitionType;
	}

	public void setCompetitionType(Integer competitionType) {
		this.competitionType = competitionType;
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public Integer getSportCatolog() {
		return sportCatolog;
	}

	public void setSportCatolog(Integer sportCatolog) {
		this.sportCatolog = sportCatolog;
	}

	public Integer getBallType() {
		return ballType;
	}

	public void setBallType(Integer ballType) {
		this.ballType = ballType;
	}

	public List<Integer> getTypeList() {
		return typeList;
	}

	public void setTypeList(List<Integer> typeList) {
		this.typeList = typeList;
	}

	public String getStartReportDate() {
		return startReportDate;
	}

	public void setStartReportDate(String startReportDate) {
		this.startReportDate = startReportDate;
	}

	public String getEndReportDate() {
		return endReportDate;
	}

	public void setEndReportDate(String endReportDate) {
		this.endReportDate = endReportDate;
	}

	public String getSuperAccount() {
		return superAccount;
	}

	public void setSuperAccount(String superAccount) {
		this.superAccount = superAccount;
	}

	public String getUserPaths() {
		return userPaths;
	}

	public void setUserPaths(String userPaths) {
		this.userPaths = userPaths;
	}

    /**
     * Builds a readable summary of the filters for logging. Entries are appended in a fixed order:
     * the dates, then the type part, then the sport, then the status, with each optional part
     * starting with a comma.
     */
    public String logDesc() {
        StringBuilder sb = new StringBuilder();
        // Both dates are always appended, so a null date shows up as the text null, because
        // StringBuilder.append(String) writes it that way.
        sb.append("查询参数( 注单创建时间起[").append(startDate).append("],")
                .append("注单创建时间止[").append(endDate).append("]");

        // A null type, or a value other than 1 to 4, adds no typeVal part.
        if (this.type == null) {
            // 未指定查询类型
        } else if (this.type == 1) {
            // 会员账号
            if (StringUtil.isNotBlank(ObjectConverter.objToString(typeVal))) {
                // The blank test runs on the string form from ObjectConverter.objToString, but the
                // raw typeVal is appended; for example, type 1 with typeVal "abc" adds
                // ",会员账号[abc]".
                sb.append(",会员账号[").append(typeVal).append("]");
            }

        } else if (this.type == 2) {
            // 注单号
            if (StringUtil.isNotBlank(ObjectConverter.objToString(typeVal))) {
                sb.append(",注单号[").append(typeVal).append("]");
            }
        } else if (this.type == 3) {
            // 联赛名称
            if (StringUtil.isNotBlank(ObjectConverter.objToString(typeVal))) {
                sb.append(",联赛名称[").append(typeVal).append("]");
            }
        } else if (this.type == 4) {
            // 赛队名称
            if (StringUtil.isNotBlank(ObjectConverter.objToString(typeVal))) {
                sb.append(",赛队名称[").append(typeVal).append("]");
            }
        }

        // The null check must come first, because the inner comparison with 0 unboxes sportType
        // and would throw on null.
        if (sportType != null) {
            if (sportType != 0) {
                // The sport label and its description are joined with no separator, and
                // getSportType is looked up once for each of the two parts.
                sb.append(",下注类型[").append(SportTypeEnum.getSportType(sportType).getSport()).append(SportTypeEnum.getSportType(sportType).getDesc())
                        .append("]");
            }
        }

        // 注单状态
        if (status != null) {
            // Unboxing happens here too, so the null check above is required. Only the codes 9, 1
            // and 18 add a status part; -1 and any other code add nothing.
            if (status != -1) {
                if (status == 9) {
                    sb.append(",注单状态[已取消赛事]");
                } else if (status == 1) {
                    sb.append(",注单状态[已取消]");
                } else if (status == 18) {
                    sb.append(",注单状态[已结算]");
                }
            }
        }
        // Yields at least the two date entries, even when every other filter is unset.
        return sb.toString();
    }
}
