/*
 * Supplies JSResult's draw numbers from RandomLotteryUtils.getPCDD; turn numbering comes from the
 * base class.
 */
package com.cz.gameplat.js.bean;

import com.cz.gameplat.js.utils.RandomLotteryUtils;

public class PCDDResult extends JSResult  {

	public PCDDResult(JSParams params) {
		super(params);
	}

	@Override
	protected String getOpenNums() {
		return RandomLotteryUtils.getPCDD();
	}

	
}
