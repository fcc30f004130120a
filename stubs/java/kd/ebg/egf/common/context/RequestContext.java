/*
 * Stand-in for the host platform: the current request's bank login, customer and bank parameters,
 * with the per-account parameters (account number to key to value).
 */
package kd.ebg.egf.common.context;

import java.util.HashMap;
import java.util.Map;

public class RequestContext {
    private final String bankLoginID;
    private final String customID;
    private final Map<String, String> bankParameters;
    private final Map<String, Map<String, String>> accountParameters;

    public RequestContext(String bankLoginID, String customID, Map<String, String> bankParameters,
                          Map<String, Map<String, String>> accountParameters) {
        this.bankLoginID = bankLoginID;
        this.customID = customID;
        this.bankParameters = bankParameters;
        this.accountParameters = accountParameters;
    }

    public String getBankLoginID() {
        return bankLoginID;
    }

    public String getCustomID() {
        return customID;
    }

    public String getBankParameterValue(String key) {
        return bankParameters.get(key);
    }

    public String getAccountParameterValue(String accNo, String key) {
        return accountParameters.getOrDefault(accNo, new HashMap<>()).get(key);
    }
}
