/*
 * Stand-in for the host platform's low-code template store, keyed by bank version ID and CBS bank version.
 */
package kd.ebg.egf.common.framework.service.codeless;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.ebg.egf.common.model.codeless.CodeLess;

public class CodeLessService {
    private static final CodeLessService INSTANCE = new CodeLessService();
    private final Map<String, CodeLess> templates = new ConcurrentHashMap<>();

    public static CodeLessService getInstance() {
        return INSTANCE;
    }

    public void put(String bankVersionID, String cbsBankVersion, CodeLess codeLess) {
        templates.put(bankVersionID + "|" + cbsBankVersion, codeLess);
    }

    public CodeLess getCodeLessByBankVersionIDAndInterfaceCodeNull(String bankVersionID, String bizType,
                                                                    String cbsBankVersion, String interfaceType) {
        return templates.get(bankVersionID + "|" + cbsBankVersion);
    }
}
