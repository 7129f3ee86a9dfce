/*
 * Supplies JSResult's draw numbers from RandomLotteryUtils.getRandomK3; turn numbering comes from
 * the base class.
 */
package com.cz.gameplat.js.bean;

import com.cz.gameplat.js.utils.RandomLotteryUtils;

public class K3Result extends JSResult{

	public K3Result(JSParams params) {
		super(params);
	}

	@Override
	protected String getOpenNums() {
		return RandomLotteryUtils.getRandomK3();
	}

}
