/*
 * Supplies JSResult's draw numbers from RandomLotteryUtils.getRandomLHC; turn numbering comes from
 * the base class.
 */
package com.cz.gameplat.js.bean;

import com.cz.gameplat.js.utils.RandomLotteryUtils;

public class LHCResult extends JSResult {

	public LHCResult(JSParams params) {
		super(params);
	}

	@Override
	protected String getOpenNums() {
		return RandomLotteryUtils.getRandomLHC();
	}

}
