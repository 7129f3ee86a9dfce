// Stands in for the maker's framework library (com.cz.framework), written from its callers in this tree.
package com.cz.framework;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Static logging facade over slf4j. */
public final class LogUtil {

    private static final Logger LOG = LoggerFactory.getLogger("com.cz");

    private LogUtil() {
    }

    public static void debug(String msg) {
        LOG.debug(msg);
    }

    public static void info(String msg) {
        LOG.info(msg);
    }

    public static void warn(String msg) {
        LOG.warn(msg);
    }

    public static void error(String msg) {
        LOG.error(msg);
    }

    public static void error(String msg, Throwable t) {
        LOG.error(msg, t);
    }
}
