/*
 * Adds nothing to FtPD and stores its properties in table ft_fu_pd.
 */
package com.cz.gameplat.sports.entity;

import javax.persistence.Table;

@Table(name = "ft_fu_pd")
public class FtFuPd extends FtPD{
}
