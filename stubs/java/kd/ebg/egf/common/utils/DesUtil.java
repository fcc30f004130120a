/*
 * Stand-in for the host platform: key files are stored unencrypted here, so the bytes come back
 * as they are.
 */
package kd.ebg.egf.common.utils;

public class DesUtil {
    public static byte[] decryptProxyCert(byte[] bytes, String customId, int cipherVersion, String certId) {
        return bytes;
    }
}
