// Stands in for the maker's framework library (com.cz.framework), written from its callers in this tree.
package com.cz.framework;

/** Process-wide settings handed out to the code: the web root files are written under, and the app key. */
public final class AppContext {

    private static final AppContext INSTANCE = new AppContext();

    private volatile String sysRealPath;

    private volatile String appKey;

    private AppContext() {
    }

    public static AppContext getInstance() {
        return INSTANCE;
    }

    /** Ends with '/': callers append file names directly. */
    public String getSysRealPath() {
        return sysRealPath;
    }

    public void setSysRealPath(String sysRealPath) {
        this.sysRealPath = sysRealPath;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }
}
