/*
 * Holds one row of Float odds values for table ft_ft_hpd, each kept in a private field and exposed
 * through a getter that carries its @Column mapping, with a plain setter.
 * jsonTransformSpecialHandle lets the superclass process the incoming JSON object first. It then
 * parses every odds key of the same name to Float through JSONTransformUtils. Last, it strips HTML
 * tags from the inherited team_h and team_c names, but only from a name that contains the marker
 * 上半.
 */
package com.cz.gameplat.sports.entity;

import com.alibaba.fastjson.JSONObject;
import com.cz.gameplat.sports.util.JSONTransformUtils;

import javax.persistence.Column;
import javax.persistence.Table;

/**
 * 足球：上半场波胆
 */
@Table(name = "ft_ft_hpd")
public class FtHpd extends SportEntityBase {

	/**
	 * JSON keys, field names and column names are identical for every value in this class. Adding
	 * a value means adding a field, an annotated getter, a setter and one parse line in
	 * jsonTransformSpecialHandle, with the same string in each place.
	 */
	private Float ior_HH1C0;
	private Float ior_HH2C0;
	private Float ior_HH2C1;
	private Float ior_HH3C0;
	private Float ior_HH3C1;
	private Float ior_HH3C2;
	private Float ior_HH0C0;
	private Float ior_HH1C1;
	private Float ior_HH2C2;
	private Float ior_HH3C3;
	/**
	 * ior_HOVH and ior_HOVC break the H<digit>C<digit> pattern of the other fields, but they are
	 * mapped and parsed in exactly the same way.
	 */
	private Float ior_HOVH;
	private Float ior_HH0C1;
	private Float ior_HH0C2;
	private Float ior_HH1C2;
	private Float ior_HH0C3;
	private Float ior_HH1C3;
	private Float ior_HH2C3;
	private Float ior_HOVC;

	/**
	 * The mapping sits on the getter rather than on the field, and every column in this class uses
	 * that placement, so a new column should use it too.
	 */
	@Column(name = "ior_HH1C0")
	public Float getIor_HH1C0() {
		return ior_HH1C0;
	}

	/**
	 * Setters store the given value unchanged, null included; they make no range or format check.
	 */
	public void setIor_HH1C0(Float ior_HH1C0) {
		this.ior_HH1C0 = ior_HH1C0;
	}

	@Column(name = "ior_HH2C0")
	public Float getIor_HH2C0() {
		return ior_HH2C0;
	}

	public void setIor_HH2C0(Float ior_HH2C0) {
		this.ior_HH2C0 = ior_HH2C0;
	}

	@Column(name = "ior_HH2C1")
	public Float getIor_HH2C1() {
		return ior_HH2C1;
	}

	public void setIor_HH2C1(Float ior_HH2C1) {
		this.ior_HH2C1 = ior_HH2C1;
	}

	@Column(name = "ior_HH3C0")
	public Float getIor_HH3C0() {
		return ior_HH3C0;
	}

	public void setIor_HH3C0(Float ior_HH3C0) {
		this.ior_HH3C0 = ior_HH3C0;
	}

	@Column(name = "ior_HH3C1")
	public Float getIor_HH3C1() {
		return ior_HH3C1;
	}

	public void setIor_HH3C1(Float ior_HH3C1) {
		this.ior_HH3C1 = ior_HH3C1;
	}

	@Column(name = "ior_HH3C2")
	public Float getIor_HH3C2() {
		return ior_HH3C2;
	}

	public void setIor_HH3C2(Float ior_HH3C2) {
		this.ior_HH3C2 = ior_HH3C2;
	}

	@Column(name = "ior_HH0C0")
	public Float getIor_HH0C0() {
		return ior_HH0C0;
	}

	public void setIor_HH0C0(Float ior_HH0C0) {
		this.ior_HH0C0 = ior_HH0C0;
	}

	@Column(name = "ior_HH1C1")
	public Float getIor_HH1C1() {
		return ior_HH1C1;
	}

	public void setIor_HH1C1(Float ior_HH1C1) {
		this.ior_HH1C1 = ior_HH1C1;
	}

	@Column(name = "ior_HH2C2")
	public Float getIor_HH2C2() {
		return ior_HH2C2;
	}

	public void setIor_HH2C2(Float ior_HH2C2) {
		this.ior_HH2C2 = ior_HH2C2;
	}

	@Column(name = "ior_HH3C3")
	public Float getIor_HH3C3() {
		return ior_HH3C3;
	}

	public void setIor_HH3C3(Float ior_HH3C3) {
		this.ior_HH3C3 = ior_HH3C3;
	}

	@Column(name = "ior_HOVH")
	public Float getIor_HOVH() {
		return ior_HOVH;
	}

	public void setIor_HOVH(Float ior_HOVH) {
		this.ior_HOVH = ior_HOVH;
	}

	@Column(name = "ior_HH0C1")
	public Float getIor_HH0C1() {
		return ior_HH0C1;
	}

	public void setIor_HH0C1(Float ior_HH0C1) {
		this.ior_HH0C1 = ior_HH0C1;
	}

	@Column(name = "ior_HH0C2")
	public Float getIor_HH0C2() {
		return ior_HH0C2;
	}

	public void setIor_HH0C2(Float ior_HH0C2) {
		this.ior_HH0C2 = ior_HH0C2;
	}

	@Column(name = "ior_HH1C2")
	public Float getIor_HH1C2() {
		return ior_HH1C2;
	}

	public void setIor_HH1C2(Float ior_HH1C2) {
		this.ior_HH1C2 = ior_HH1C2;
	}

	@Column(name = "ior_HH0C3")
	public Float getIor_HH0C3() {
		return ior_HH0C3;
	}

	public void setIor_HH0C3(Float ior_HH0C3) {
		this.ior_HH0C3 = ior_HH0C3;
	}

	@Column(name = "ior_HH1C3")
	public Float getIor_HH1C3() {
		return ior_HH1C3;
	}

	public void setIor_HH1C3(Float ior_HH1C3) {
		this.ior_HH1C3 = ior_HH1C3;
	}

	@Column(name = "ior_HH2C3")
	public Float getIor_HH2C3() {
		return ior_HH2C3;
	}

	public void setIor_HH2C3(Float ior_HH2C3) {
		this.ior_HH2C3 = ior_HH2C3;
	}

	/**
	 * This is the last mapped column; the final parse call in jsonTransformSpecialHandle fills it.
	 */
	@Column(name = "ior_HOVC")
	public Float getIor_HOVC() {
		return ior_HOVC;
	}

	public void setIor_HOVC(Float ior_HOVC) {
		this.ior_HOVC = ior_HOVC;
	}

	@Override
	public void jsonTransformSpecialHandle(JSONObject json) {
		// The superclass handling runs first, so anything it writes to the team names is what the
		// marker checks below see.
		super.jsonTransformSpecialHandle(json);
		// fastjson's getString returns null for an absent key, and JSONTransformUtils.parseFloat
		// decides what that null becomes. Each field is read from the key with exactly its own
		// name.
		this.ior_HH1C0 = JSONTransformUtils.parseFloat(json.getString("ior_HH1C0"));
		this.ior_HH2C0 = JSONTransformUtils.parseFloat(json.getString("ior_HH2C0"));
		this.ior_HH2C1 = JSONTransformUtils.parseFloat(json.getString("ior_HH2C1"));
		this.ior_HH3C0 = JSONTransformUtils.parseFloat(json.getString("ior_HH3C0"));
		this.ior_HH3C1 = JSONTransformUtils.parseFloat(json.getString("ior_HH3C1"));
		this.ior_HH3C2 = JSONTransformUtils.parseFloat(json.getString("ior_HH3C2"));
		this.ior_HH0C0 = JSONTransformUtils.parseFloat(json.getString("ior_HH0C0"));
		this.ior_HH1C1 = JSONTransformUtils.parseFloat(json.getString("ior_HH1C1"));
		this.ior_HH2C2 = JSONTransformUtils.parseFloat(json.getString("ior_HH2C2"));
		this.ior_HH3C3 = JSONTransformUtils.parseFloat(json.getString("ior_HH3C3"));
		this.ior_HOVH = JSONTransformUtils.parseFloat(json.getString("ior_HOVH"));
		this.ior_HH0C1 = JSONTransformUtils.parseFloat(json.getString("ior_HH0C1"));
		this.ior_HH0C2 = JSONTransformUtils.parseFloat(json.getString("ior_HH0C2"));
		this.ior_HH1C2 = JSONTransformUtils.parseFloat(json.getString("ior_HH1C2"));
		this.ior_HH0C3 = JSONTransformUtils.parseFloat(json.getString("ior_HH0C3"));
		this.ior_HH1C3 = JSONTransformUtils.parseFloat(json.getString("ior_HH1C3"));
		this.ior_HH2C3 = JSONTransformUtils.parseFloat(json.getString("ior_HH2C3"));
		this.ior_HOVC = JSONTransformUtils.parseFloat(json.getString("ior_HOVC"));
		// Both names must be non-null at this point, because contains is called on them directly.
		String team_h = this.getTeam_h();
		String team_c = this.getTeam_c();
		// 队名带“上半”标记时去掉其中的 HTML 标签
		if(team_h.contains("上半")){
			// The reluctant pattern removes each tag on its own. For "A<b>上半</b>" it matches "<b>"
			// and then "</b>", giving "A上半", while a greedy "<.*>" would have removed "<b>上半</b>"
			// as a single match. Text outside the tags is kept.
			team_h = this.getTeam_h().replaceAll("<.*?>", "");
			this.setTeam_h(team_h);
		}
		// This check is independent of team_h, so one name can be cleaned while the other keeps
		// its tags. A name without the marker is left exactly as received.
		if(team_c.contains("上半")){
			team_c = this.getTeam_c().replaceAll("<.*?>", "");
			this.setTeam_c(team_c);
		}
		
	}
}
