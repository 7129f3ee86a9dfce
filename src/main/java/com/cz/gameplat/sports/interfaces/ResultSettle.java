/*
 * Marker that extends the raw Settle type, so its settle method takes Object.
 */
package com.cz.gameplat.sports.interfaces;

public interface ResultSettle extends Settle {
}
