/*
 * Adds nothing to FtT and stores its properties in table ft_fu_t.
 */
package com.cz.gameplat.sports.entity;

import javax.persistence.Table;

@Table(name = "ft_fu_t")
public class FtFuT extends FtT{
}
