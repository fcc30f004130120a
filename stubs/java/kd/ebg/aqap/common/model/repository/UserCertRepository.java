/*
 * Stand-in for the host platform's store of uploaded key files, kept in memory.
 */
package kd.ebg.aqap.common.model.repository;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.ebg.aqap.common.model.CertInfo;

public class UserCertRepository {
    private final Map<String, CertInfo> certs = new ConcurrentHashMap<>();

    public void save(CertInfo cert) {
        certs.put(cert.getCertID() + "|" + cert.getBankLoginID() + "|" + cert.getCustomID(), cert);
    }

    public CertInfo findBankLoginCertByBankLoginIDAndBankConfigIDAndCustomID(String certId, String bankLoginId,
                                                                            String customId) {
        return certs.get(certId + "|" + bankLoginId + "|" + customId);
    }
}
