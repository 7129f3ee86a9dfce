/*
 * Generic marker interface over type T that declares no methods at all.
 */
package com.cz.gameplat.sports.interfaces;

public interface Result<T> {
}
