/*
 * Stand-in for the host platform's payee bank type table: bank-name keywords to CBS bank type codes.
 */
package kd.ebg.aqap.common.model.repository;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CBSBankKeyWordsRepository {
    private final Map<String, String> keyWords = new ConcurrentHashMap<>();

    public void put(String keyWord, String bankType) {
        keyWords.put(keyWord, bankType);
    }

    public String matchBankNoByKey(String bankName) {
        if (bankName == null) {
            return "";
        }
        return keyWords.entrySet().stream().filter(e -> bankName.contains(e.getKey()))
                .map(Map.Entry::getValue).findFirst().orElse("");
    }
}
