/*
 * Stand-in for the host platform's store cipher: key files are kept as plain Base64 text here
 * (version 0), so the stored text is the cipher data.
 */
package kd.ebg.egf.common.framework.security.manage;

public class AESCipherSecurity {
    public CipherInfo getCipherInfo(String data) {
        return new CipherInfo(0, data);
    }
}
