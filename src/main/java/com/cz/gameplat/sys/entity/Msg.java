/*
 * Minimal entity for the msg table, with a Long primary key and a code string, each mapped through
 * its getter.
 */
package com.cz.gameplat.sys.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.Table;

@Table(name = "msg")
public class Msg implements Serializable {
    private static final long serialVersionUID = 6047325402311380671L;

    private Long id;
    private String code;

    /**
     * id is the key, and no generation strategy is declared here.
     */
    @Id
    @Column(name = "id")
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    @Column(name = "code")
    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
