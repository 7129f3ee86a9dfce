package com.cz.gameplat.activity.constant;

/**
 * 结构化会用到的参数等相关
 */
public class ActivityConstant {
    /** 活动缓存key*/
    public static final String ACTIVITY_CACHE = "activity";

    /** 活动用逗号分割*/
    public static final String ACTIVITY_SPLIT = ",";

    /** 活动结构化不能为null*/
    public static final String ACTIVITY_NULL = "null";

    /**活动配置*/
    public static final String ACTIVITY_CONFIG = "activity_config";
    
    /** 单次发放个数*/
    public static final Integer ACTIVITY_REDENVELOPE_COUNT=60;
    
    /** 开启降雨*/
    public static final Integer ACTIVITY_REDENVELOPE_RAIN=1;
    
    /** 未开启降雨*/
    public static final Integer ACTIVITY_REDENVELOPE_NO_RAIN=0;

    /** 活动开始时间*/
    public static final String ACTIVITY_REDENVELOPE_BEGINTIME="redenvelope_beginTime";
    
    /** 活动结束时间*/
    public static final String ACTIVITY_REDENVELOPE_ENDTIME="redenvelope_endTime";
    
    /** 活动id*/
    public static final String ACTIVITY_REDENVELOPE_ID="redenvelope_id";

    /**是否自动发放*/
    public static final String ACTIVITY_REDENVELOPE_IS_AUTO_DISTRIBUTE="redenvelope_is_auto_distribute";

    /**彩金池id    */
    public static final String ACTIVITY_WEEKEND_REDENVELOPE_ID="weekend_redenvelope_id";

    /**今日参加彩金的日期*/
    public static final String ACTIVITY_WEEKEND_REDENVELOPE_DAY="weekend_redenvelope_day";

    /**规则最大个数*/
    public static final Integer MAXRULECOUNT=1000;

    /**黑名单*/
    public static final String BALCKLIST="activity_balcklist";


    /** 活动开始时间*/
    public static final String ACTIVITY_ROTARYTABLE_BEGINTIME="rotary_switch_beginTime";

    /** 活动结束时间*/
    public static final String ACTIVITY_ROTARYTABLE_ENDTIME="rotary_switch_endTime";


    /** 活动id*/
    public static final String ACTIVITY_ROTARYTABLE_ID="rotary_switch_id";

    /** 谢谢参与*/
    public static final Integer ACTIVITY_THANKS=6;


    /** 活动id*/
    public static final String ACTIVITY_CHAT_REDENVELOPE_ID="redenvelope_chat";

}
