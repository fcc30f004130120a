/*
 * Stand-in for the host platform: the bank parameter items of a bank version. The host adds no
 * common items of its own here, so the additional list starts empty.
 */
package kd.ebg.aqap.common.framework.properties;

import java.util.ArrayList;
import java.util.List;

public abstract class BankPropertyConfig {
    public abstract String getBankVersionID();

    public abstract List<PropertyConfigItem> getAllPropertyConfigItems();

    protected List<PropertyConfigItem> getBankAddtionalPropertyConfigItems(boolean a, boolean b, boolean c, boolean d) {
        return new ArrayList<>();
    }
}
