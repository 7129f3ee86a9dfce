/*
 * Supplies JSResult's draw numbers from RandomLotteryUtils.getRandomJSCQ; turn numbering comes
 * from the base class.
 */
package com.cz.gameplat.js.bean;

import com.cz.gameplat.js.utils.RandomLotteryUtils;

public class JSCQResult  extends JSResult  {

	public JSCQResult(JSParams params) {
		super(params);
	}

	@Override
	protected String getOpenNums() {
		return RandomLotteryUtils.getRandomJSCQ();
	}

}
