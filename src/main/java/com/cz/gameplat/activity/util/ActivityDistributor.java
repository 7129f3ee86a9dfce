/*
 * Eager singleton with a private constructor and only its accessor.
 */
package com.cz.gameplat.activity.util;

public final class ActivityDistributor {

	private static ActivityDistributor instance = new ActivityDistributor();

	private ActivityDistributor(){ }

	public static ActivityDistributor getInstance(){
		return instance;
	}
	
}
