/*
 * Splits a user path into account levels, returning accounts[1] to accounts[4] in order, with ""
 * for levels the path lacks.
 */
package com.cz.gameplat.game.util;

public class UserDlUtil {

	// str.substring(1)拿掉开头的"/"后按"/"拆分，第一段为站点
	// 用户路径示例：   /3/143/dg_8330/dl_8331/dl_8332
	public static String[] getDlAccount(String userPaths) {
		// accounts[1] is read unconditionally, so a path with fewer than two segments throws
		// ArrayIndexOutOfBoundsException; e.g. "/s/a/b" returns {a, b, "", ""}.
		String[] accounts = userPaths.substring(1).split("/");
		//总代理账号
		String zdl = "";
		//代管代账号
		String dgd = accounts[1];
		//股东账号
		String gd = "";
		if (accounts.length > 2) {
			gd = accounts[2];
		}

		if (accounts.length > 3) {
			zdl = accounts[3];
		}
		//代理账号
		String dl = "";
		if (accounts.length > 4) {
			dl = accounts[4];
		}
		String[] account = new String[] { dgd, gd, zdl, dl };
		return account;
	}

}
