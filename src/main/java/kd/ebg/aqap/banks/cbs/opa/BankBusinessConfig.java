/*
 * Declares the two bank-parameter items specific to the CBS_OPA bank version: a per-account CBS
 * bank version code and a required direct-connection mode chosen from SAAS or PRE. Both items live
 * in static fields shared by every instance. getAllPropertyConfigItems appends them to the base
 * list, and the static getters read their current values.
 */
package kd.ebg.aqap.banks.cbs.opa;

import com.google.common.collect.Lists;

import java.util.List;

import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.aqap.common.framework.properties.PropertyConfigItem;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;

public class BankBusinessConfig extends BankPropertyConfig {
    // 直联模式默认值
    static String cloudType = "SAAS";

    /**
     * 直联模式可选项名称，与可选值SAAS、PRE一一对应。
     */
    public static final MultiLangEnumBridge CLOUD_TYPE_KEY_A = new MultiLangEnumBridge("SAAS", "BankBusinessConfig_37", "ebg-aqap-banks-kdcbs-dc");
    public static final MultiLangEnumBridge CLOUD_TYPE_KEY_F = new MultiLangEnumBridge("PRE", "BankBusinessConfig_38", "ebg-aqap-banks-kdcbs-dc");

    @Override
    public String getBankVersionID() {
        return "CBS_OPA";
    }

    @Override
    public List<PropertyConfigItem> getAllPropertyConfigItems() {
        // Starts from the list the base class builds, then appends the mode item before the
        // per-account version item.
        List<PropertyConfigItem> list = getBankAddtionalPropertyConfigItems(
                true, false, false, true);
        list.addAll(Lists.newArrayList(cloud_type, cbs_bank_version));
        return list;
    }

    /**
     * 【CBS银行版本】按账号配置CBS绑定的银行版本编码。
     */
    private static final PropertyConfigItem cbs_bank_version = PropertyConfigItem.builder()
            .key("cbs_bank_version")
            .mlName(new MultiLangEnumBridge("CBS银行版本编码", "BankBusinessConfig_0", "ebg-aqap-banks-kdcbs-dc"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("CBS绑定的银行版本编码，如：CMB-U。为空则走普通转账接口。",
                            "BankBusinessConfig_1", "ebg-aqap-banks-kdcbs-dc")))
            .isAccNo(true)
            .build();

    /**
     * 【CBS财资云系统直联模式】可选SAAS或PRE。
     */
    private static final PropertyConfigItem cloud_type = PropertyConfigItem.builder()
            .key("CLOUD_TYPE")
            .mlName(new MultiLangEnumBridge("CBS财资云系统直联模式", "BankBusinessConfig_35", "ebg-aqap-banks-kdcbs-dc"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("以客户和银行申请进行选择，openapi模式为无前置机模式"
                            , "BankBusinessConfig_36", "ebg-aqap-banks-kdcbs-dc")))
            .mlSourceNames(Lists.newArrayList(CLOUD_TYPE_KEY_A, CLOUD_TYPE_KEY_F))
            .sourceValues(Lists.newArrayList("SAAS", "PRE"))
            .defaultValues(Lists.newArrayList(cloudType))
            .mustInput(true)
            .build();

    /**
     * The version item is flagged isAccNo(true), so its value is looked up per account number.
     */
    public static String getCbsBankVersion(String accNo) {
        return cbs_bank_version.getCurrentValueWithObjectID(accNo);
    }

    public static boolean isSaasCloud() {
        // The comparison ignores case, and a null current value yields false, so any value other
        // than SAAS, including PRE, counts as non-SAAS.
        return "SAAS".equalsIgnoreCase(cloud_type.getCurrentValue());
    }
}
