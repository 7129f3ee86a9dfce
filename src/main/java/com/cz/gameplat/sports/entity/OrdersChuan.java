/*
 * Same fields as OrdersBase, mapped to the orders_chuan table.
 */
package com.cz.gameplat.sports.entity;

import javax.persistence.Table;

@Table(name = "orders_chuan")
public class OrdersChuan extends OrdersBase{

}
