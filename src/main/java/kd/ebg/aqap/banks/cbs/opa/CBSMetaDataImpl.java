/*
 * Registers the CBS_OPA bank version with the framework by answering its metadata callbacks. It
 * sets the connection defaults and identity, defines the login, key-file and front-end
 * configuration items, and supplies the rules for detail uniqueness and numbering. It also lists
 * the service classes and hands out BankBusinessConfig for bank parameters. Several items are
 * shown only under a condition on the CLOUD_TYPE field, whose choices come from
 * BankBusinessConfig. getBankLoginConfig combines the base template's items with the four key-file
 * items built in getBankPGPConfig.
 */
package kd.ebg.aqap.banks.cbs.opa;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.cbs.opa.service.balance.HistoryBalanceImpl;
import kd.ebg.aqap.banks.cbs.opa.service.balance.TodayBalanceImpl;
import kd.ebg.aqap.banks.cbs.opa.service.detail.TodayDetailImpl;
import kd.ebg.aqap.banks.cbs.opa.service.payment.CompanyPayImpl;
import kd.ebg.aqap.banks.cbs.opa.service.payment.CompanyQueryPayImpl;
import kd.ebg.aqap.banks.cbs.opa.service.payment.PretreatmentImpl;
import kd.ebg.aqap.banks.cbs.opa.service.payment.salary.SalaryPayImpl;
import kd.ebg.aqap.banks.cbs.opa.service.payment.salary.SalaryQueryPayImpl;
import kd.ebg.aqap.common.constant.DetailUniqueTypeEnum;
import kd.ebg.aqap.common.framework.bank.meta.template.OPAMetaDataTemplate;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.egf.common.framework.bank.api.IBankBatchSeqIDCreator;
import kd.ebg.egf.common.framework.bank.api.IBankDetailSeqIDCreator;
import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.egf.common.framework.conf.BankLoginConfigUtil;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import kd.ebg.egf.common.framework.meta.MetaDataConfigType;
import kd.ebg.egf.common.model.bank.ShowByFieldAndVal;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;

public class CBSMetaDataImpl extends OPAMetaDataTemplate {
    /**
     * These strings are the keys under which the configured values are stored, so renaming one
     * orphans values already saved under the old key.
     */
    public static final String SM2_PRIVATERY = "sm2_privatery";
    public static final String signType = "signType";

    public static final String CBS_PUBLIC = "cbs_public";
    public static final String SM2_DECERY = "sm2_decery";

    public static final String appId = "appId";

    public static final String APP_SECRET = "app_secret";

    @Override
    public void baseConfigInit() {
        // These defaults match the front config below, whose protocol choice defaults to HTTP and
        // whose charset comes out upper-cased. The timeout is labelled there in minutes, so 3 here
        // is read in those units.
        super.setExchangeProtocol("HTTP");
        super.setTimeOut(3);
        super.setCharSet("UTF-8");
        super.builder().ipDesc(new MultiLangEnumBridge("cbs服务器IP", "CBSMetaDataImpl_0", "ebg-aqap-banks-kdcbs-dc"))
                .ipName(new MultiLangEnumBridge("服务网关地址", "CBSMetaDataImpl_40", "ebg-aqap-banks-kdcbs-dc"))
                .portDesc(new MultiLangEnumBridge("cbs通讯端口号", "CBSMetaDataImpl_1", "ebg-aqap-banks-kdcbs-dc"))
                .build();
    }


    @Override
    public void metaDataInit() {
        // The template's own initialisation runs first, so the identity values set below are
        // applied after it.
        super.metaDataInit();
        super.setBankName("CBS");
        super.setBankVersionID("CBS_OPA");
        super.setBankShortName("CBS");
        super.setBankVersionName(
                ResManager.loadKDString("CBS财资云系统", "CBSMetaDataImpl_2",
                        "ebg-aqap-banks-kdcbs-dc"));
        super.setDescription(
                ResManager.loadKDString("CBS财资云系统", "CBSMetaDataImpl_2",
                        "ebg-aqap-banks-kdcbs-dc"));
        super.setKeyNames(Lists.newArrayList(""));
    }


    /**
     * 企业SM签名私钥、解密私钥、平台公钥及平台应用秘钥配置项
     */
    private List<BankLoginConfig> getBankPGPConfig() {
        // All four key items are built the same way, with an empty default, both flags false and
        // "upload", and then each gets a description of its format and purpose.
        BankLoginConfig signPri = BankLoginConfigUtil.getMlBankLoginConfig(SM2_PRIVATERY,
                new MultiLangEnumBridge("企业SM签名私钥",
                        "CBSMetaDataImpl_3", "ebg-aqap-banks-kdcbs-dc"), "", false, false, "upload");
        signPri.setMlDesc(new MultiLangEnumBridge("常用.txt格式,签名使用",
                "CBSMetaDataImpl_4", "ebg-aqap-banks-kdcbs-dc"));

        BankLoginConfig cbsPublic = BankLoginConfigUtil.getMlBankLoginConfig(CBS_PUBLIC,
                new MultiLangEnumBridge("财资管理云公钥(平台公钥)",
                        "CBSMetaDataImpl_17", "ebg-aqap-banks-kdcbs-dc"), "", false, false, "upload");
        cbsPublic.setMlDesc(new MultiLangEnumBridge("常用.txt格式，加密使用",
                "CBSMetaDataImpl_18", "ebg-aqap-banks-kdcbs-dc"));


        BankLoginConfig decryptPri = BankLoginConfigUtil.getMlBankLoginConfig(SM2_DECERY,
                new MultiLangEnumBridge("企业SM解密私钥",
                        "CBSMetaDataImpl_16", "ebg-aqap-banks-kdcbs-dc"), "", false, false, "upload");
        decryptPri.setMlDesc(new MultiLangEnumBridge("常用.txt格式，解密使用",
                "CBSMetaDataImpl_15", "ebg-aqap-banks-kdcbs-dc"));

        BankLoginConfig appSecret = BankLoginConfigUtil.getMlBankLoginConfig(APP_SECRET,
                new MultiLangEnumBridge("平台应用秘钥",
                        "CBSMetaDataImpl_19", "ebg-aqap-banks-kdcbs-dc"), "", false, false, "upload");
        appSecret.setMlDesc(new MultiLangEnumBridge("常用.txt格式，登录使用",
                "CBSMetaDataImpl_20", "ebg-aqap-banks-kdcbs-dc"));

        // The condition pairs the CLOUD_TYPE field with "!" followed by the localised text of
        // CLOUD_TYPE_KEY_F. It is attached to the app secret, platform public key and decryption
        // key, but not to the signing key, which carries no such condition.
        ShowByFieldAndVal showByFieldAndVal = new ShowByFieldAndVal("CLOUD_TYPE",
                "!" + BankBusinessConfig.CLOUD_TYPE_KEY_F.loadKDString());

        // The order of this list is the order in which these items follow the base items in
        // getBankLoginConfig.
        return Lists.newArrayList(
                signPri
                , appSecret.set2ShowByFieldAndVal(showByFieldAndVal)
                ,cbsPublic.set2ShowByFieldAndVal(showByFieldAndVal)
                ,decryptPri.set2ShowByFieldAndVal(showByFieldAndVal)
        );
    }


    public List<BankLoginConfig> getBankLoginBanksConfig() {
        // Uses the same CLOUD_TYPE condition as the key-file items, so the APPID field is shown or
        // hidden together with them.
        ShowByFieldAndVal showByFieldAndVal = new ShowByFieldAndVal("CLOUD_TYPE", "!" + BankBusinessConfig.CLOUD_TYPE_KEY_F.loadKDString());
        // The APPID name has empty resource id and bundle arguments, unlike the other items here.
        BankLoginConfig appid = BankLoginConfigUtil.getMlBankLoginConfig(appId,
                new MultiLangEnumBridge("APPID", "", ""), "", false, false, "");

        appid.setMlDesc(new MultiLangEnumBridge("财资云颁发的应用Id",
                "CBSMetaDataImpl_12", "ebg-aqap-banks-kdcbs-dc"));
        return Lists.newArrayList(
                appid.set2ShowByFieldAndVal(showByFieldAndVal)
        );
    }

    @Override
    public Map<String, String> getDetailUniqueRule() {
        // LinkedHashMap keeps insertion order, so the fields are reported as listed: four compared
        // as strings, then the debit and credit amounts as BigDecimal.
        Map<String, String> result = new LinkedHashMap<>(16);
        result.put("accNo", DetailUniqueTypeEnum.STRING.getType());
        result.put("transDate", DetailUniqueTypeEnum.STRING.getType());
        result.put("transactionSerialNumber", DetailUniqueTypeEnum.STRING.getType());
        result.put("loanType", DetailUniqueTypeEnum.STRING.getType());
        result.put("debitAmount", DetailUniqueTypeEnum.BIGDECIMAL.getType());
        result.put("creditAmount", DetailUniqueTypeEnum.BIGDECIMAL.getType());

        return result;
    }

    @Override
    public List<BankLoginConfig> getBankLoginConfig() {
        List<BankLoginConfig> loginConfigs = super.getBankLoginConfig();
        //删掉PGP加密配置项，改成钩子中写入PGP加密配置项
        loginConfigs = loginConfigs.stream().filter(l -> !MetaDataConfigType.PGP_CONFIG.getName().equals(l.getType()))
                                   .collect(Collectors.toList());

        // getBankPGPConfig builds new objects on every call, so setting their type here changes no
        // shared state.
        List<BankLoginConfig> configs = getBankPGPConfig().stream().map(b -> {
            b.setType(MetaDataConfigType.PGP_CONFIG.getName());
            return b;
        }).collect(Collectors.toList());

        // The result holds the base non-PGP items followed by exactly the four key-file items, all
        // typed as PGP_CONFIG.
        loginConfigs.addAll(configs);
        return loginConfigs;
    }

    @Override
    public List<BankLoginConfig> getBankFrontConfig() {
        // The first item shows the direct-connection mode taken from the two BankBusinessConfig
        // choices, and its hint sends users to the bank parameter settings to change it. The ip
        // and exchangePort items use the inherited host and port, and the port must be an integer
        // no larger than 65535.
        return Lists.newArrayList(
                BankLoginConfigUtil.getMlBankLoginConfig("CLOUD_TYPE",
                        new MultiLangEnumBridge("CBS财资云系统直联模式"
                                , "CBSMetaDataImpl_8", "ebg-aqap-banks-kdcbs-dc")
                        ,new MultiLangEnumBridge("如需切换模式，请到【银行参数配置】中修改。"
                                , "CBSMetaDataImpl_11", "ebg-aqap-banks-kdcbs-dc"),
                        Arrays.asList(BankBusinessConfig.CLOUD_TYPE_KEY_A, BankBusinessConfig.CLOUD_TYPE_KEY_F),
                        "", true, true, false),
                BankLoginConfigUtil.getMlBankLoginConfig("ip", getMlIpName(),
                        getMlIpDesc(), host, false, false),
                BankLoginConfigUtil.getMlBankLoginConfig("exchangePort",
                        getMlPortName(), getMlPortDesc(), port, false, false)
                        .set2Integer()
                        .set2MaxValueNum(65535),
                BankLoginConfigUtil.getMlBankLoginConfig("exchangeProtocol", getMlExProtocolName(),
                        new MultiLangEnumBridge("根据实际请求地址选择。", "CmbOpaMetaDataImpl_11", "ebg-aqap-banks-kdcbs-dc"),
                        Arrays.asList(new MultiLangEnumBridge("HTTPS", "", ""),
                                new MultiLangEnumBridge("HTTP", "", "")), "HTTP", false,
                        false, false),
                BankLoginConfigUtil.getMlBankLoginConfig("timeout",
                        new MultiLangEnumBridge("超时设置(单位：分钟)", "CBSMetaDataImpl_9", "ebg-aqap-banks-kdcbs-dc"),
                        String.valueOf(timeout), false, false).set2Integer(),
                BankLoginConfigUtil.getMlBankLoginConfig("charset",
                        new MultiLangEnumBridge("字符集", "CBSMetaDataImpl_10", "ebg-aqap-banks-kdcbs-dc"),
                        charset.toUpperCase(), true, false)
        );
    }

    @Override
    public List<Class<? extends IBankService>> getBizImplClasses() {
        // Only these eight service classes are registered for this bank version: two balance
        // queries, today's detail, company payment with its query, pretreatment, and salary
        // payment with its query.
        return Lists.newArrayList(
                HistoryBalanceImpl.class,
                TodayBalanceImpl.class,
                TodayDetailImpl.class,
                CompanyPayImpl.class,
                CompanyQueryPayImpl.class,
                PretreatmentImpl.class,
                SalaryPayImpl.class,
                SalaryQueryPayImpl.class
        );
    }

    @Override
    public List<Class<? extends IBankBatchSeqIDCreator>> getBatchSeqIDClasses() {
        // An empty list registers no bank-specific batch sequence ID creator.
        return Lists.newArrayList();
    }

    @Override
    public List<Class<? extends IBankDetailSeqIDCreator>> getDetailSeqIDClasses() {
        // An empty list registers no bank-specific detail sequence ID creator.
        return Lists.newArrayList();
    }

    @Override
    public BankPropertyConfig getPropertyConfig() {
        // A new instance is returned on each call, but its items are static, so every instance
        // reads the same values.
        return new BankBusinessConfig();
    }

    @Override
    public Map<String, Map<String, String>> getDetailNoRule() {
        // One rule set is registered under the key "default". Each entry maps a rule key to a
        // value: accNo and transDate map to themselves, Amount maps to "amount" and serialNo to
        // "transactionSerialNumber", while oppAccNo and cdFlag both map to "e".
        Map<String, Map<String, String>> result = Maps.newHashMapWithExpectedSize(16);
        Map<String, String> ruleMap = Maps.newHashMapWithExpectedSize(16);
        ruleMap.put("accNo", "accNo");
        ruleMap.put("oppAccNo", "e");
        ruleMap.put("transDate", "transDate");
        ruleMap.put("Amount", "amount");
        ruleMap.put("cdFlag", "e");
        ruleMap.put("serialNo", "transactionSerialNumber");
        result.put("default", ruleMap);
        return result;
    }
}
