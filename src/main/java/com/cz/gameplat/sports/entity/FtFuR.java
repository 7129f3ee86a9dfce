/*
 * Adds nothing to FtR and stores its properties in table ft_fu_r.
 */
package com.cz.gameplat.sports.entity;

import javax.persistence.Table;

@Table(name = "ft_fu_r")
public class FtFuR extends FtR{
}
