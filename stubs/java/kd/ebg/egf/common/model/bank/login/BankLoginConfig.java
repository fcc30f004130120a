/*
 * Stand-in for the host platform: one bank login or front-end configuration item as the host shows it.
 */
package kd.ebg.egf.common.model.bank.login;

import java.util.List;

import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import kd.ebg.egf.common.model.bank.ShowByFieldAndVal;

public class BankLoginConfig {
    private final String key;
    private final MultiLangEnumBridge mlName;
    private MultiLangEnumBridge mlDesc;
    private final List<MultiLangEnumBridge> mlSourceNames;
    private final String defaultValue;
    private final boolean mustInput;
    private final boolean readOnly;
    private String type = "";
    private ShowByFieldAndVal showByFieldAndVal;
    private boolean integer;
    private int maxValueNum;

    public BankLoginConfig(String key, MultiLangEnumBridge mlName, MultiLangEnumBridge mlDesc,
                           List<MultiLangEnumBridge> mlSourceNames, String defaultValue, boolean mustInput,
                           boolean readOnly) {
        this.key = key;
        this.mlName = mlName;
        this.mlDesc = mlDesc;
        this.mlSourceNames = mlSourceNames;
        this.defaultValue = defaultValue;
        this.mustInput = mustInput;
        this.readOnly = readOnly;
    }

    public String getKey() {
        return key;
    }

    public MultiLangEnumBridge getMlName() {
        return mlName;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public ShowByFieldAndVal getShowByFieldAndVal() {
        return showByFieldAndVal;
    }

    public void setMlDesc(MultiLangEnumBridge mlDesc) {
        this.mlDesc = mlDesc;
    }

    public BankLoginConfig set2ShowByFieldAndVal(ShowByFieldAndVal showByFieldAndVal) {
        this.showByFieldAndVal = showByFieldAndVal;
        return this;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public BankLoginConfig set2Integer() {
        this.integer = true;
        return this;
    }

    public BankLoginConfig set2MaxValueNum(int maxValueNum) {
        this.maxValueNum = maxValueNum;
        return this;
    }
}
