/*
 * Holds one discount_type row: a code in value, a data type, a status and a sort order, plus add
 * and update times. Each column name is declared on its getter, beside the @Id on id. The fields
 * are boxed, so any of them can be null until set, and unboxing a null status or sort into an int
 * throws NullPointerException.
 */
package com.cz.gameplat.payment.entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 优惠类型
 */
@Table(name = "discount_type")
public class DiscountType implements Serializable {

    /**
     * Kept fixed so serialized copies still read back after changes that leave the fields
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    private Long id;

    private Date addTime;

    private Date updateTime;

    /**
     * 优惠类型编码 (recharge_order.discount_type)
     */
    private Integer value;

    /**
     * {@link com.cz.gameplat.payment.constant.DiscountDataType} value
     */
    private Integer dataType;

    private Integer status;

    private Integer sort;

    @Id
    @Column(name = "id")
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    @Column(name = "add_time")
    public Date getAddTime() {
        return addTime;
    }

    public void setAddTime(Date addTime) {
        this.addTime = addTime;
    }

    @Column(name = "update_time")
    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * The column is named value, but it holds an Integer code, not an amount.
     */
    @Column(name = "value")
    public Integer getValue() {
        return value;
    }

    public void setValue(Integer value) {
        this.value = value;
    }

    @Column(name = "data_type")
    public Integer getDataType() {
        return dataType;
    }

    public void setDataType(Integer dataType) {
        this.dataType = dataType;
    }

    @Column(name = "status")
    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    @Column(name = "sort")
    public Integer getSort() {
        return sort;
    }

    public void setSort(Integer sort) {
        this.sort = sort;
    }

}
