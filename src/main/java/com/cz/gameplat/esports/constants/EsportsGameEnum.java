package com.cz.gameplat.esports.constants;

/**
 * 电竞游戏: KG is 王者荣耀.
 */
public enum EsportsGameEnum {
    KG
}
