/*
 * Maps one spread_type row, keyed by id, to a Serializable bean with a name and two path strings,
 * each getter's @Column giving its column.
 */
package com.cz.gameplat.user.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 推广分类: the web and wap entry pages a spread link of this type leads to
 */
@Table(name = "spread_type")
public class SpreadType implements Serializable {

	private static final long serialVersionUID = 15099246515455L;

	private Long id;
	private String name;
	/**
	 * webPath and wapPath are independent strings mapped to web_path and wap_path; either may be
	 * null and neither is validated here.
	 */
	private String webPath;
	private String wapPath;

	@Id
	@Column(name = "id")
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	@Column(name = "name")
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Column(name = "web_path")
	public String getWebPath() {
		return webPath;
	}

	public void setWebPath(String webPath) {
		this.webPath = webPath;
	}

	@Column(name = "wap_path")
	public String getWapPath() {
		return wapPath;
	}

	public void setWapPath(String wapPath) {
		this.wapPath = wapPath;
	}
}
