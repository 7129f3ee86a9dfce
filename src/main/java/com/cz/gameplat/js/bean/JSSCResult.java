/*
 * Supplies JSResult's draw numbers from RandomLotteryUtils.getRandomPK10; turn numbering comes
 * from the base class.
 */
package com.cz.gameplat.js.bean;

import com.cz.gameplat.js.utils.RandomLotteryUtils;

public class JSSCResult extends JSResult {

	public JSSCResult(JSParams params) {
		super(params);
	}

	@Override
	protected String getOpenNums() {
		return RandomLotteryUtils.getRandomPK10();
	}

}
