/*
 * Holds one row for table ft_ft_p3: String ratio values, Float odds values, Long identifiers and
 * limits, one Integer and one Boolean. Each is mapped to a same-named column through an annotated
 * getter and has a plain setter. jsonTransformSpecialHandle lets the superclass process the
 * incoming JSON first, then derives hstrong from a string flag. It then fills ten odds fields from
 * keys whose names differ from the field names by an inserted P. Fields it does not assign keep
 * whatever value they held before the call.
 */
package com.cz.gameplat.sports.entity;

import com.alibaba.fastjson.JSONObject;
import com.cz.gameplat.sports.util.JSONTransformUtils;

import javax.persistence.Column;
import javax.persistence.Table;

/**
 * 足球：让球投注
 */
@Table(name = "ft_ft_p3")
public class FtP3 extends SportEntityBase {

	/**
	 * ratio, ratio_o and ratio_u are kept as String and never parsed into numbers here, so the
	 * stored text is persisted as it stands.
	 */
	private String ratio;
	private Float ior_RH;
	private Float ior_RC;
	private String ratio_o;
	private String ratio_u;
	private Float ior_OUH;
	private Float ior_OUC;
	private Float ior_MH;
	private Float ior_MC;
	private Float ior_MN;
	private Float ior_EOO;
	private Float ior_EOE;
	private Long hgid;
	/**
	 * hstrong is the only field in this class whose value is computed from a flag rather than
	 * parsed from a number string.
	 */
	private Boolean hstrong;
	private String hratio;
	private Float ior_HRH;
	private Float ior_HRC;
	private String hratio_o;
	private String hratio_u;
	private Float ior_HOUH;
	private Float ior_HOUC;
	private Float ior_HMH;
	private Float ior_HMC;
	private Float ior_HMN;
	/**
	 * more, par_minlimit, par_maxlimit, hgid and gidm are never assigned by
	 * jsonTransformSpecialHandle in this class; only their setters change them here.
	 */
	private Integer more;
	private Long par_minlimit;
	private Long par_maxlimit;
	private Long gidm;

	@Column(name = "ratio")
	public String getRatio() {
		return ratio;
	}

	/**
	 * Like every setter here, this stores the argument unchanged, null included, with no
	 * validation.
	 */
	public void setRatio(String ratio) {
		this.ratio = ratio;
	}

	@Column(name = "ior_RH")
	public Float getIor_RH() {
		return ior_RH;
	}

	public void setIor_RH(Float ior_RH) {
		this.ior_RH = ior_RH;
	}

	@Column(name = "ior_RC")
	public Float getIor_RC() {
		return ior_RC;
	}

	public void setIor_RC(Float ior_RC) {
		this.ior_RC = ior_RC;
	}

	@Column(name = "ratio_o")
	public String getRatio_o() {
		return ratio_o;
	}

	public void setRatio_o(String ratio_o) {
		this.ratio_o = ratio_o;
	}

	@Column(name = "ratio_u")
	public String getRatio_u() {
		return ratio_u;
	}

	public void setRatio_u(String ratio_u) {
		this.ratio_u = ratio_u;
	}

	@Column(name = "ior_OUH")
	public Float getIor_OUH() {
		return ior_OUH;
	}

	public void setIor_OUH(Float ior_OUH) {
		this.ior_OUH = ior_OUH;
	}

	@Column(name = "ior_OUC")
	public Float getIor_OUC() {
		return ior_OUC;
	}

	public void setIor_OUC(Float ior_OUC) {
		this.ior_OUC = ior_OUC;
	}

	@Column(name = "ior_MH")
	public Float getIor_MH() {
		return ior_MH;
	}

	public void setIor_MH(Float ior_MH) {
		this.ior_MH = ior_MH;
	}

	@Column(name = "ior_MC")
	public Float getIor_MC() {
		return ior_MC;
	}

	public void setIor_MC(Float ior_MC) {
		this.ior_MC = ior_MC;
	}

	@Column(name = "ior_MN")
	public Float getIor_MN() {
		return ior_MN;
	}

	public void setIor_MN(Float ior_MN) {
		this.ior_MN = ior_MN;
	}

	@Column(name = "ior_EOO")
	public Float getIor_EOO() {
		return ior_EOO;
	}

	public void setIor_EOO(Float ior_EOO) {
		this.ior_EOO = ior_EOO;
	}

	@Column(name = "ior_EOE")
	public Float getIor_EOE() {
		return ior_EOE;
	}

	public void setIor_EOE(Float ior_EOE) {
		this.ior_EOE = ior_EOE;
	}

	@Column(name = "hgid")
	public Long getHgid() {
		return hgid;
	}

	public void setHgid(Long hgid) {
		this.hgid = hgid;
	}

	/**
	 * After jsonTransformSpecialHandle this Boolean is never null, but a direct setter call can
	 * still store null.
	 */
	@Column(name = "hstrong")
	public Boolean getHstrong() {
		return hstrong;
	}

	public void setHstrong(Boolean hstrong) {
		this.hstrong = hstrong;
	}

	@Column(name = "hratio")
	public String getHratio() {
		return hratio;
	}

	public void setHratio(String hratio) {
		this.hratio = hratio;
	}

	@Column(name = "ior_HRH")
	public Float getIor_HRH() {
		return ior_HRH;
	}

	public void setIor_HRH(Float ior_HRH) {
		this.ior_HRH = ior_HRH;
	}

	@Column(name = "ior_HRC")
	public Float getIor_HRC() {
		return ior_HRC;
	}

	public void setIor_HRC(Float ior_HRC) {
		this.ior_HRC = ior_HRC;
	}

	@Column(name = "hratio_o")
	public String getHratio_o() {
		return hratio_o;
	}

	public void setHratio_o(String hratio_o) {
		this.hratio_o = hratio_o;
	}

	@Column(name = "hratio_u")
	public String getHratio_u() {
		return hratio_u;
	}

	public void setHratio_u(String hratio_u) {
		this.hratio_u = hratio_u;
	}

	@Column(name = "ior_HOUH")
	public Float getIor_HOUH() {
		return ior_HOUH;
	}

	public void setIor_HOUH(Float ior_HOUH) {
		this.ior_HOUH = ior_HOUH;
	}

	@Column(name = "ior_HOUC")
	public Float getIor_HOUC() {
		return ior_HOUC;
	}

	public void setIor_HOUC(Float ior_HOUC) {
		this.ior_HOUC = ior_HOUC;
	}

	@Column(name = "ior_HMH")
	public Float getIor_HMH() {
		return ior_HMH;
	}

	public void setIor_HMH(Float ior_HMH) {
		this.ior_HMH = ior_HMH;
	}

	@Column(name = "ior_HMC")
	public Float getIor_HMC() {
		return ior_HMC;
	}

	public void setIor_HMC(Float ior_HMC) {
		this.ior_HMC = ior_HMC;
	}

	@Column(name = "ior_HMN")
	public Float getIor_HMN() {
		return ior_HMN;
	}

	public void setIor_HMN(Float ior_HMN) {
		this.ior_HMN = ior_HMN;
	}

	@Column(name = "more")
	public Integer getMore() {
		return more;
	}

	public void setMore(Integer more) {
		this.more = more;
	}

	@Column(name = "par_minlimit")
	public Long getPar_minlimit() {
		return par_minlimit;
	}

	public void setPar_minlimit(Long par_minlimit) {
		this.par_minlimit = par_minlimit;
	}

	@Column(name = "par_maxlimit")
	public Long getPar_maxlimit() {
		return par_maxlimit;
	}

	public void setPar_maxlimit(Long par_maxlimit) {
		this.par_maxlimit = par_maxlimit;
	}

	/**
	 * gidm is mapped as a Long column just like hgid.
	 */
	@Column(name = "gidm")
	public Long getGidm() {
		return gidm;
	}

	public void setGidm(Long gidm) {
		this.gidm = gidm;
	}

	@Override
	public void jsonTransformSpecialHandle(JSONObject json) {
		// The superclass runs first, so the values assigned below are the ones these fields hold
		// when the method returns.
		super.jsonTransformSpecialHandle(json);
		// Only the exact, case-sensitive string "H" gives true. A missing key (null from
		// getString), "h" or any other text gives false, so this method always leaves hstrong
		// non-null. Calling equals on the literal avoids a null dereference.
		this.hstrong = "H".equals(json.getString("hstrong")) ? true : false;
		// Source keys carry an extra P after "ior_": ior_PRC feeds ior_RC, and ior_HPRH feeds
		// ior_HRH. A plain ior_RC key, if present in the JSON, is not read here.
		this.ior_RC = JSONTransformUtils.parseFloat(json.getString("ior_PRC"));
		this.ior_RH = JSONTransformUtils.parseFloat(json.getString("ior_PRH"));
		this.ior_HRH = JSONTransformUtils.parseFloat(json.getString("ior_HPRH"));
		this.ior_HRC = JSONTransformUtils.parseFloat(json.getString("ior_HPRC"));
		// The order of these assignments does not matter, because each reads its own key and
		// writes its own field.
		this.ior_EOE = JSONTransformUtils.parseFloat(json.getString("ior_PEOE"));
		this.ior_EOO = JSONTransformUtils.parseFloat(json.getString("ior_PEOO"));
		this.ior_OUC = JSONTransformUtils.parseFloat(json.getString("ior_POUC"));
		this.ior_OUH = JSONTransformUtils.parseFloat(json.getString("ior_POUH"));
		// ior_MH, ior_MC and ior_MN, and their HM counterparts, get no assignment here.
		this.ior_HOUC = JSONTransformUtils.parseFloat(json.getString("ior_HPOUC"));
		this.ior_HOUH = JSONTransformUtils.parseFloat(json.getString("ior_HPOUH"));
	}
}
