/*
 * Adds nothing to FtP3 and stores its properties in table ft_fu_p3.
 */
package com.cz.gameplat.sports.entity;

import javax.persistence.Table;

@Table(name = "ft_fu_p3")
public class FtFuP3 extends FtP3{
}
