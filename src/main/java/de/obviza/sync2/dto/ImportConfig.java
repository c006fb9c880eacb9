/*
 * Describes an import: a file id and where the data comes from, as one of three ImportSource
 * values. Both fields stay null until their setters run.
 */
package de.obviza.sync2.dto;

public class ImportConfig extends BaseBusinessObject {

    private ImportSource importSource;
    private String fileId;

    public ImportSource getImportSource() {
        return importSource;
    }

    public void setImportSource(ImportSource importSource) {
        this.importSource = importSource;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public enum ImportSource {
        FILE_P6B, FILE_P6X, OLD_SYNC
    }
}
