/*
 * Shared helpers for the CBS digital-payment flows. getBankType resolves a payee bank type from a
 * bank name through the keyword repository. The two packer methods look up a low-code template
 * keyed by the paying account's configured CBS version and the context's bank version, then pass
 * the request and the parameter map from getBusiness to PackerUtil; cityFlag supplies one entry
 * of that map. A null packer result tells callers that no low-code template applies.
 */
package kd.ebg.aqap.banks.cbs.opa.service.payment;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.cbs.opa.BankBusinessConfig;
import kd.ebg.aqap.business.codeless.packer.PackerUtil;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.common.model.repository.CBSBankKeyWordsRepository;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.service.codeless.CodeLessService;
import kd.ebg.egf.common.model.codeless.CodeLess;
import kd.ebg.egf.common.utils.string.StringUtils;

// 数字化支付共用工具类
public class PayUtil {

    /**
     * 根据银行名称到收款银行类型映射表查找该银行对应的收款银行类型
     *
     * @param bankName 银行账户所属银行名称
     * @return 收款银行类型
     */
    public static String getBankType(String bankName) {
        CBSBankKeyWordsRepository cbsBankKeyWordsRepository = SpringContextUtil.getBean(CBSBankKeyWordsRepository.class);
        String recBankNo = cbsBankKeyWordsRepository.matchBankNoByKey(bankName);
        // An empty match is treated as missing mapping configuration, so the payment stops with a
        // service exception instead of going out with an empty bank type.
        if (StringUtils.isEmpty(recBankNo)) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString(
                "未维护收款银行类型映射表,请在收款银行类型映射表页面维护", "CompanyPayImpl_8",
                "ebg-aqap-banks-kdcbs-dc"));
        }
        return recBankNo;
    }

    /**
     * 根据银行账号定制化交易单尾部信息和交易单明细信息进行打包
     *
     * @return payment_data
     */
    public static String getCodelessPacker(BankPayRequest request) {
        String accNo = request.getAcnt().getAccNo();
        // The account-specific CBS version selects the template; an account without one gets null,
        // meaning no low-code packing.
        String cbsBankVersion = BankBusinessConfig.getCbsBankVersion(accNo);
        if (StringUtils.isEmpty(cbsBankVersion)) {
            return null;
        }
        EBContext context = EBContext.getContext();
        String bankVersion = context.getBankVersionID();
        // The lookup needs both the context's bank version ID and the CBS version; when no
        // template matches, null is returned and the caller relies on its own fields.
        CodeLess codeLess = CodeLessService.getInstance().getCodeLessByBankVersionIDAndInterfaceCodeNull(bankVersion,
            "pay", cbsBankVersion, "PAY");
        if (codeLess == null)
            return null;
        Map<String, String> map = getBusiness(request);
        return PackerUtil.packerPay(request, map, "yyyy-MM-dd HH:mm:ss", codeLess);
    }

    /**
     * 根据银行账号定制化交易单尾部信息和交易单明细信息进行打包（代发）
     *
     * @return payment_data
     */
    public static String getCodelessSalaryPacker(BankPayRequest request) {
        String accNo = request.getAcnt().getAccNo();
        String cbsBankVersion = BankBusinessConfig.getCbsBankVersion(accNo);
        if (StringUtils.isEmpty(cbsBankVersion)) {
            return null;
        }
        // The suffix keeps salary templates apart from ordinary payment ones, e.g. CBS version V2
        // is looked up as V2-SALARY.
        cbsBankVersion = cbsBankVersion + "-SALARY";
        EBContext context = EBContext.getContext();
        String bankVersion = context.getBankVersionID();
        CodeLess codeLess = CodeLessService.getInstance().getCodeLessByBankVersionIDAndInterfaceCodeNull(bankVersion,
            "pay", cbsBankVersion, "PAY");
        if (codeLess == null)
            return null;
        Map<String, String> map = getBusiness(request);
        return PackerUtil.packerPay(request, map, "yyyy-MM-dd HH:mm:ss", codeLess);
    }

    /**
     * @param request
     * @return Map<String, String>
     * 获取该企业银行账号所在银行需要配置的一些参数
     */
    public static Map<String, String> getBusiness(BankPayRequest request) {
        Map<String, String> map = new HashMap<String, String>(1);
        // Every value comes from the first payment only, so the request must hold at least one
        // payment and the whole batch gets that payment's flags.
        map.put("cityFlag", cityFlag(request.getPaymentInfos().get(0).getAccCity(),
            request.getPaymentInfos().get(0).getIncomeCity()));
        String cnaps = request.getAcnt().getCnaps();
        map.put("accCnaps", cnaps);
        boolean urgent = request.getPaymentInfos().get(0).getUrgent();
        // Booleans are written as "1"/"0" because the map holds only strings.
        if (urgent) {
            map.put("urgent", "1");
        } else {
            map.put("urgent", "0");
        }
        boolean individual = request.getPaymentInfos().get(0).getIndividual();
        if (individual) {
            map.put("individual", "1");
        } else {
            map.put("individual", "0");
        }
        // bookingTime is added only when it is set and still in the future; a null or past time
        // leaves the key out of the map entirely.
        if (null != request.getPaymentInfos().get(0).getBookingTime() &&
            request.getPaymentInfos().get(0).getBookingTime().isAfter(LocalDateTime.now())) {
            map.put("bookingTime", request.getPaymentInfos().get(0).getBookingTime()
                .format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        }
        return map;
    }

    /**
     * @param accCity   企业所在地
     * @param payeeCity 收款人开户行地址
     * @return java.lang.String
     * 判断交易是否是同城交易，判断依据为：收款人开户行所在地是否与该企业账号所在地为包含关系或者二者相等。
     * 常量：0同城，1异地
     */
    public static String cityFlag(String accCity, String payeeCity) {
        // Either side empty counts as a different city ("1"). Otherwise equality or containment in
        // either direction counts as same city, e.g. 深圳市 with 深圳 gives "0", while 深圳 with 广州 gives
        // "1".
        if (StringUtils.isEmpty(accCity) || StringUtils.isEmpty(payeeCity)) {
            return "1";
        }
        if (StringUtils.equals(accCity, payeeCity)) {
            //相等为同城标识
            return "0";
        } else if (accCity.contains(payeeCity) || payeeCity.contains(accCity)) {
            //包含关系也为同城标识
            return "0";
        }
        //其他为异地标识
        return "1";
    }


}
