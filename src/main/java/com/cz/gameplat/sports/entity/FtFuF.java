/*
 * Inherits all nine FtF columns unchanged and only renames the table.
 */
package com.cz.gameplat.sports.entity;

import javax.persistence.Table;

@Table(name = "ft_fu_f")
public class FtFuF extends FtF {
}
