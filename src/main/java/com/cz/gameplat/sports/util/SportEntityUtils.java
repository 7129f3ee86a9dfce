/*
 * Generic over SportEntityBase subtypes; getEntity returns null for any class passed.
 */
package com.cz.gameplat.sports.util;

import com.cz.gameplat.sports.entity.SportEntityBase;

public class SportEntityUtils<T extends SportEntityBase> {

	
	public T getEntity(Class<T> tClass) {

		return null;
	}
}
