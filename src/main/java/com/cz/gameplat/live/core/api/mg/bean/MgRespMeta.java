/*
 * Has no fields beyond its serialization version, so an instance holds nothing.
 */
package com.cz.gameplat.live.core.api.mg.bean;

import java.io.Serializable;

/**
 * MG接口返回的meta段
 */
public class MgRespMeta implements Serializable {
    private static final long serialVersionUID = 1L;
}
