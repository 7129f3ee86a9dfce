/*
 * One row of the animals table: a zodiac sign with its numbers kept in a single text column.
 * Column names are given by annotations on the getters; the setters carry none.
 */
package com.cz.gameplat.lottery.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 六合彩生肖号码
 */
@Table(name = "animals")
public class Animals implements Serializable {

	private static final long serialVersionUID = 4698493418024388879L;

	private Integer id;
	private String animal; // 生肖
	private String nums; // 号码, 以 "." 分隔

	/**
	 * id is the key column, and no generation strategy is declared here, so its value comes from
	 * the row or from the caller.
	 */
	@Id
	@Column(name = "id")
	public Integer getId() {
		return id;
	}

	@Column(name = "animal")
	public String getAnimal() {
		return animal;
	}

	@Column(name = "nums")
	public String getNums() {
		return nums;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public void setAnimal(String animal) {
		this.animal = animal;
	}

	public void setNums(String nums) {
		this.nums = nums;
	}

}
