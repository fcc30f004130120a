/*
 * Stand-in for the host platform: builds bank login configuration items.
 */
package kd.ebg.egf.common.framework.conf;

import java.util.List;

import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;

public class BankLoginConfigUtil {
    public static BankLoginConfig getMlBankLoginConfig(String key, MultiLangEnumBridge name, String defaultValue,
                                                       boolean mustInput, boolean readOnly, String inputType) {
        return new BankLoginConfig(key, name, null, null, defaultValue, mustInput, readOnly);
    }

    public static BankLoginConfig getMlBankLoginConfig(String key, MultiLangEnumBridge name, String defaultValue,
                                                       boolean mustInput, boolean readOnly) {
        return new BankLoginConfig(key, name, null, null, defaultValue, mustInput, readOnly);
    }

    public static BankLoginConfig getMlBankLoginConfig(String key, MultiLangEnumBridge name, MultiLangEnumBridge desc,
                                                       String defaultValue, boolean mustInput, boolean readOnly) {
        return new BankLoginConfig(key, name, desc, null, defaultValue, mustInput, readOnly);
    }

    public static BankLoginConfig getMlBankLoginConfig(String key, MultiLangEnumBridge name, MultiLangEnumBridge desc,
                                                       List<MultiLangEnumBridge> sourceNames, String defaultValue,
                                                       boolean mustInput, boolean readOnly, boolean multiple) {
        return new BankLoginConfig(key, name, desc, sourceNames, defaultValue, mustInput, readOnly);
    }
}
