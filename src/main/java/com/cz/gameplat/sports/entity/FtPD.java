/*
 * Holds one row of 27 Float odds values for table ft_ft_pd, each with a private field, a getter
 * carrying its same-named @Column mapping and a plain setter. Unlike the other two entities here,
 * it does not override jsonTransformSpecialHandle. Whatever JSON handling applies to it comes from
 * the methods it inherits from SportEntityBase.
 */
package com.cz.gameplat.sports.entity;

import javax.persistence.Column;
import javax.persistence.Table;

/**
 * 足球：全场波胆
 */
@Table(name = "ft_ft_pd")
public class FtPD extends SportEntityBase {

	/**
	 * Names follow H<digit>C<digit> with digits from 0 to 4. First come the fields whose first
	 * digit is higher, then those with equal digits, then ior_OVH. After that come the fields
	 * whose second digit is higher, and ior_OVC ends the list.
	 */
	private Float ior_H1C0;
	private Float ior_H2C0;
	private Float ior_H2C1;
	private Float ior_H3C0;
	private Float ior_H3C1;
	private Float ior_H3C2;
	private Float ior_H4C0;
	private Float ior_H4C1;
	private Float ior_H4C2;
	private Float ior_H4C3;
	private Float ior_H0C0;
	private Float ior_H1C1;
	private Float ior_H2C2;
	private Float ior_H3C3;
	private Float ior_H4C4;
	/**
	 * ior_OVH and ior_OVC are the only two fields outside the digit pattern; they are stored and
	 * mapped like the rest.
	 */
	private Float ior_OVH;
	private Float ior_H0C1;
	private Float ior_H0C2;
	private Float ior_H1C2;
	private Float ior_H0C3;
	private Float ior_H1C3;
	private Float ior_H2C3;
	private Float ior_H0C4;
	private Float ior_H1C4;
	private Float ior_H2C4;
	private Float ior_H3C4;
	private Float ior_OVC;

	@Column(name = "ior_H1C0")
	public Float getIor_H1C0() {
		return ior_H1C0;
	}

	/**
	 * Setters store the value unchanged, null included; nothing here checks that an odds value is
	 * positive.
	 */
	public void setIor_H1C0(Float ior_H1C0) {
		this.ior_H1C0 = ior_H1C0;
	}

	@Column(name = "ior_H2C0")
	public Float getIor_H2C0() {
		return ior_H2C0;
	}

	public void setIor_H2C0(Float ior_H2C0) {
		this.ior_H2C0 = ior_H2C0;
	}

	@Column(name = "ior_H2C1")
	public Float getIor_H2C1() {
		return ior_H2C1;
	}

	public void setIor_H2C1(Float ior_H2C1) {
		this.ior_H2C1 = ior_H2C1;
	}

	@Column(name = "ior_H3C0")
	public Float getIor_H3C0() {
		return ior_H3C0;
	}

	public void setIor_H3C0(Float ior_H3C0) {
		this.ior_H3C0 = ior_H3C0;
	}

	@Column(name = "ior_H3C1")
	public Float getIor_H3C1() {
		return ior_H3C1;
	}

	public void setIor_H3C1(Float ior_H3C1) {
		this.ior_H3C1 = ior_H3C1;
	}

	@Column(name = "ior_H3C2")
	public Float getIor_H3C2() {
		return ior_H3C2;
	}

	public void setIor_H3C2(Float ior_H3C2) {
		this.ior_H3C2 = ior_H3C2;
	}

	@Column(name = "ior_H4C0")
	public Float getIor_H4C0() {
		return ior_H4C0;
	}

	public void setIor_H4C0(Float ior_H4C0) {
		this.ior_H4C0 = ior_H4C0;
	}

	@Column(name = "ior_H4C1")
	public Float getIor_H4C1() {
		return ior_H4C1;
	}

	public void setIor_H4C1(Float ior_H4C1) {
		this.ior_H4C1 = ior_H4C1;
	}

	@Column(name = "ior_H4C2")
	public Float getIor_H4C2() {
		return ior_H4C2;
	}

	public void setIor_H4C2(Float ior_H4C2) {
		this.ior_H4C2 = ior_H4C2;
	}

	@Column(name = "ior_H4C3")
	public Float getIor_H4C3() {
		return ior_H4C3;
	}

	public void setIor_H4C3(Float ior_H4C3) {
		this.ior_H4C3 = ior_H4C3;
	}

	@Column(name = "ior_H0C0")
	public Float getIor_H0C0() {
		return ior_H0C0;
	}

	public void setIor_H0C0(Float ior_H0C0) {
		this.ior_H0C0 = ior_H0C0;
	}

	@Column(name = "ior_H1C1")
	public Float getIor_H1C1() {
		return ior_H1C1;
	}

	public void setIor_H1C1(Float ior_H1C1) {
		this.ior_H1C1 = ior_H1C1;
	}

	@Column(name = "ior_H2C2")
	public Float getIor_H2C2() {
		return ior_H2C2;
	}

	public void setIor_H2C2(Float ior_H2C2) {
		this.ior_H2C2 = ior_H2C2;
	}

	@Column(name = "ior_H3C3")
	public Float getIor_H3C3() {
		return ior_H3C3;
	}

	public void setIor_H3C3(Float ior_H3C3) {
		this.ior_H3C3 = ior_H3C3;
	}

	/**
	 * ior_H4C4 closes the equal-digit group, and no field in this class has a digit above 4.
	 */
	@Column(name = "ior_H4C4")
	public Float getIor_H4C4() {
		return ior_H4C4;
	}

	public void setIor_H4C4(Float ior_H4C4) {
		this.ior_H4C4 = ior_H4C4;
	}

	@Column(name = "ior_OVH")
	public Float getIor_OVH() {
		return ior_OVH;
	}

	public void setIor_OVH(Float ior_OVH) {
		this.ior_OVH = ior_OVH;
	}

	@Column(name = "ior_H0C1")
	public Float getIor_H0C1() {
		return ior_H0C1;
	}

	public void setIor_H0C1(Float ior_H0C1) {
		this.ior_H0C1 = ior_H0C1;
	}

	@Column(name = "ior_H0C2")
	public Float getIor_H0C2() {
		return ior_H0C2;
	}

	public void setIor_H0C2(Float ior_H0C2) {
		this.ior_H0C2 = ior_H0C2;
	}

	@Column(name = "ior_H1C2")
	public Float getIor_H1C2() {
		return ior_H1C2;
	}

	public void setIor_H1C2(Float ior_H1C2) {
		this.ior_H1C2 = ior_H1C2;
	}

	@Column(name = "ior_H0C3")
	public Float getIor_H0C3() {
		return ior_H0C3;
	}

	public void setIor_H0C3(Float ior_H0C3) {
		this.ior_H0C3 = ior_H0C3;
	}

	@Column(name = "ior_H1C3")
	public Float getIor_H1C3() {
		return ior_H1C3;
	}

	public void setIor_H1C3(Float ior_H1C3) {
		this.ior_H1C3 = ior_H1C3;
	}

	@Column(name = "ior_H2C3")
	public Float getIor_H2C3() {
		return ior_H2C3;
	}

	public void setIor_H2C3(Float ior_H2C3) {
		this.ior_H2C3 = ior_H2C3;
	}

	@Column(name = "ior_H0C4")
	public Float getIor_H0C4() {
		return ior_H0C4;
	}

	public void setIor_H0C4(Float ior_H0C4) {
		this.ior_H0C4 = ior_H0C4;
	}

	@Column(name = "ior_H1C4")
	public Float getIor_H1C4() {
		return ior_H1C4;
	}

	public void setIor_H1C4(Float ior_H1C4) {
		this.ior_H1C4 = ior_H1C4;
	}

	@Column(name = "ior_H2C4")
	public Float getIor_H2C4() {
		return ior_H2C4;
	}

	public void setIor_H2C4(Float ior_H2C4) {
		this.ior_H2C4 = ior_H2C4;
	}

	@Column(name = "ior_H3C4")
	public Float getIor_H3C4() {
		return ior_H3C4;
	}

	public void setIor_H3C4(Float ior_H3C4) {
		this.ior_H3C4 = ior_H3C4;
	}

	/**
	 * This is the last mapping. Any column added to ft_ft_pd needs its own field, an annotated
	 * getter and a setter in this same shape.
	 */
	@Column(name = "ior_OVC")
	public Float getIor_OVC() {
		return ior_OVC;
	}

	public void setIor_OVC(Float ior_OVC) {
		this.ior_OVC = ior_OVC;
	}
}
