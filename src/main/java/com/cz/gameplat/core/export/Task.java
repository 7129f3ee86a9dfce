/*
 * Holds one export task's id, owning user id and output file path as a plain serializable bean
 * with no logic of its own.
 */
package com.cz.gameplat.core.export;

import java.io.Serializable;

/**
 * 导出任务, kept in Redis by ExportCache while the export file is written.
 */
public class Task<T> implements Serializable {
    /**
     * A fixed serialVersionUID keeps stored tasks readable by Java serialization after
     * recompiling, as long as the set of fields stays compatible.
     */
    private static final long serialVersionUID = 2979105393164585934L;

    private String id;
    private Long userId;
    private String exportFilePath;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getExportFilePath() {
        return exportFilePath;
    }

    public void setExportFilePath(String exportFilePath) {
        this.exportFilePath = exportFilePath;
    }
}
