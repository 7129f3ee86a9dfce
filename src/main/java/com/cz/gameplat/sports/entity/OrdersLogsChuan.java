/*
 * Same fields as OrdersBase, mapped to the orders_chuan_logs table.
 */
package com.cz.gameplat.sports.entity;

import javax.persistence.Table;

@Table(name = "orders_chuan_logs")
public class OrdersLogsChuan extends OrdersBase{

}
