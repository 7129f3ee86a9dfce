/*
 * Runnable with no added members, so a thread or executor can run it.
 */
package com.cz.gameplat.sports.interfaces;

public interface SettleTask extends Runnable {

}
