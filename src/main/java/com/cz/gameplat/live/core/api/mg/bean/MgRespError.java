/*
 * Declares no properties, only a serialization version, so instances carry no data.
 */
package com.cz.gameplat.live.core.api.mg.bean;

import java.io.Serializable;

/**
 * MG接口返回的error段
 */
public class MgRespError implements Serializable {
    private static final long serialVersionUID = 1L;
}
