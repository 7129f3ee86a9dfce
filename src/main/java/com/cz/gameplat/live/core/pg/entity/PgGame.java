/*
 * Declares no properties; only its serialVersionUID is defined.
 */
package com.cz.gameplat.live.core.pg.entity;

import java.io.Serializable;

/**
 * PG游戏
 */
public class PgGame implements Serializable {
    private static final long serialVersionUID = 1L;
}
