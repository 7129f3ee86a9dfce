/*
 * Adds nothing to FtHpd and stores its properties in table ft_fu_hpd.
 */
package com.cz.gameplat.sports.entity;

import javax.persistence.Table;

@Table(name = "ft_fu_hpd")
public class FtFuHpd extends FtHpd {
}
