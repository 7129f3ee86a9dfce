/*
 * Maps the same columns as TraceTurnInfo to trace_turn_info_his, inheriting every getter, setter
 * and mapping.
 */
package com.cz.gameplat.game.entity;

import javax.persistence.Table;

/**
 * 追号单每一期的历史记录
 */
@Table(name = "trace_turn_info_his")
public class TraceTurnInfoHis extends TraceTurnInfo {

	private static final long serialVersionUID = 3211869195490542804L;
}
