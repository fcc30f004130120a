/*
 * Stand-in for the host platform's bank metadata template: connection defaults, identity and the
 * callbacks a bank version answers. getBankLoginConfig returns the template's own login items (none
 * here) followed by the bank's getBankLoginBanksConfig hook.
 */
package kd.ebg.aqap.common.framework.bank.meta.template;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.egf.common.framework.bank.api.IBankBatchSeqIDCreator;
import kd.ebg.egf.common.framework.bank.api.IBankDetailSeqIDCreator;
import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;

public abstract class OPAMetaDataTemplate {
    protected String host = "";
    protected String port = "";
    protected int timeout;
    protected String charset = "UTF-8";
    private String exchangeProtocol;
    private String bankName;
    private String bankVersionID;
    private String bankShortName;
    private String bankVersionName;
    private String description;
    private List<String> keyNames;
    private MultiLangEnumBridge mlIpName = new MultiLangEnumBridge("IP地址", "", "");
    private MultiLangEnumBridge mlIpDesc = new MultiLangEnumBridge("IP地址", "", "");
    private MultiLangEnumBridge mlPortName = new MultiLangEnumBridge("端口号", "", "");
    private MultiLangEnumBridge mlPortDesc = new MultiLangEnumBridge("端口号", "", "");

    public abstract void baseConfigInit();

    public void metaDataInit() {
    }

    public abstract Map<String, String> getDetailUniqueRule();

    public abstract List<BankLoginConfig> getBankFrontConfig();

    public abstract List<Class<? extends IBankService>> getBizImplClasses();

    public abstract List<Class<? extends IBankBatchSeqIDCreator>> getBatchSeqIDClasses();

    public abstract List<Class<? extends IBankDetailSeqIDCreator>> getDetailSeqIDClasses();

    public abstract BankPropertyConfig getPropertyConfig();

    public abstract Map<String, Map<String, String>> getDetailNoRule();

    public List<BankLoginConfig> getBankLoginBanksConfig() {
        return new ArrayList<>();
    }

    public List<BankLoginConfig> getBankLoginConfig() {
        return new ArrayList<>(getBankLoginBanksConfig());
    }

    public Builder builder() {
        return new Builder();
    }

    public class Builder {
        public Builder ipDesc(MultiLangEnumBridge desc) {
            mlIpDesc = desc;
            return this;
        }

        public Builder ipName(MultiLangEnumBridge name) {
            mlIpName = name;
            return this;
        }

        public Builder portDesc(MultiLangEnumBridge desc) {
            mlPortDesc = desc;
            return this;
        }

        public void build() {
        }
    }

    public MultiLangEnumBridge getMlIpName() {
        return mlIpName;
    }

    public MultiLangEnumBridge getMlIpDesc() {
        return mlIpDesc;
    }

    public MultiLangEnumBridge getMlPortName() {
        return mlPortName;
    }

    public MultiLangEnumBridge getMlPortDesc() {
        return mlPortDesc;
    }

    public MultiLangEnumBridge getMlExProtocolName() {
        return new MultiLangEnumBridge("通讯协议", "", "");
    }

    public void setExchangeProtocol(String exchangeProtocol) {
        this.exchangeProtocol = exchangeProtocol;
    }

    public void setTimeOut(int timeout) {
        this.timeout = timeout;
    }

    public void setCharSet(String charset) {
        this.charset = charset;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBankVersionID() {
        return bankVersionID;
    }

    public void setBankVersionID(String bankVersionID) {
        this.bankVersionID = bankVersionID;
    }

    public void setBankShortName(String bankShortName) {
        this.bankShortName = bankShortName;
    }

    public String getBankVersionName() {
        return bankVersionName;
    }

    public void setBankVersionName(String bankVersionName) {
        this.bankVersionName = bankVersionName;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setKeyNames(List<String> keyNames) {
        this.keyNames = keyNames;
    }
}
