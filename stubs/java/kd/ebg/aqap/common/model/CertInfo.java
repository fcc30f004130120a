/*
 * Stand-in for the host platform: an uploaded key file, stored as its Base64 text under a cert id,
 * bank login ID and custom ID.
 */
package kd.ebg.aqap.common.model;

public class CertInfo {
    private final String certID;
    private final String bankLoginID;
    private final String customID;
    private final String fileContent;

    public CertInfo(String certID, String bankLoginID, String customID, String fileContent) {
        this.certID = certID;
        this.bankLoginID = bankLoginID;
        this.customID = customID;
        this.fileContent = fileContent;
    }

    public String getCertID() {
        return certID;
    }

    public String getBankLoginID() {
        return bankLoginID;
    }

    public String getCustomID() {
        return customID;
    }

    public String getFileContent() {
        return fileContent;
    }
}
