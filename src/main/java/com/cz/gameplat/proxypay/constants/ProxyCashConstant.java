package com.cz.gameplat.proxypay.constants;

/** 
 * @Description: 自动打款查询常量
 */
public class ProxyCashConstant {

	/**  
	 * @Fields SPECIAL_BANK : 特殊银行名称
	 */  
	public static final String SPECIAL_BANK = "邮政";
	
	/**  
	 * @Fields NO_ASYN_NOTIFY : 没有异步通知接口回调状态
	 */  
	public static final Integer NO_ASYN_NOTIFY = 0;
	
	
}
