/*
 * Stand-in for the host platform: one bank parameter item. Its current value is the value among the
 * current request's bank parameters, else its first default; an account item is looked up by account.
 */
package kd.ebg.aqap.common.framework.properties;

import java.util.ArrayList;
import java.util.List;

import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;

public class PropertyConfigItem {
    private String key;
    private MultiLangEnumBridge mlName;
    private List<MultiLangEnumBridge> mlDesc = new ArrayList<>();
    private boolean accNo;
    private List<MultiLangEnumBridge> mlSourceNames = new ArrayList<>();
    private List<String> sourceValues = new ArrayList<>();
    private List<String> defaultValues = new ArrayList<>();
    private boolean mustInput;

    public static Builder builder() {
        return new Builder();
    }

    public String getKey() {
        return key;
    }

    public MultiLangEnumBridge getMlName() {
        return mlName;
    }

    public List<String> getDefaultValues() {
        return defaultValues;
    }

    public String getCurrentValue() {
        String value = RequestContextUtils.getBankParameterValue(key);
        if (value == null && !defaultValues.isEmpty()) {
            return defaultValues.get(0);
        }
        return value;
    }

    public String getCurrentValueWithObjectID(String accNo) {
        return RequestContextUtils.getRequestContext().getAccountParameterValue(accNo, key);
    }

    public static class Builder {
        private final PropertyConfigItem item = new PropertyConfigItem();

        public Builder key(String key) {
            item.key = key;
            return this;
        }

        public Builder mlName(MultiLangEnumBridge mlName) {
            item.mlName = mlName;
            return this;
        }

        public Builder mlDesc(List<MultiLangEnumBridge> mlDesc) {
            item.mlDesc = mlDesc;
            return this;
        }

        public Builder isAccNo(boolean accNo) {
            item.accNo = accNo;
            return this;
        }

        public Builder mlSourceNames(List<MultiLangEnumBridge> mlSourceNames) {
            item.mlSourceNames = mlSourceNames;
            return this;
        }

        public Builder sourceValues(List<String> sourceValues) {
            item.sourceValues = sourceValues;
            return this;
        }

        public Builder defaultValues(List<String> defaultValues) {
            item.defaultValues = defaultValues;
            return this;
        }

        public Builder mustInput(boolean mustInput) {
            item.mustInput = mustInput;
            return this;
        }

        public PropertyConfigItem build() {
            return item;
        }
    }
}
