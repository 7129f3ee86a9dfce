/*
 * Empty Spring component with no fields or methods; it only registers a bean.
 */
package com.cz.gameplat.report.manager;

import org.springframework.stereotype.Component;

@Component
public class UserBusDayReportManager {
}
