/*
 * Submits batch salary payments to CBS. pack builds a JSON body with one header object
 * (paymentApplySubmitReqDTO) and one detail per payment (paymentApplyAgentDTO), optionally filled
 * from a low-code template, and stores its signature in the sign field; parse turns the bank's
 * reply into payment states. doBiz either posts through PostUtils directly or defers to the
 * inherited flow, in which configFactory sends the stored signature as a header. Because sign is
 * instance state written by pack, pack must run before configFactory on the same instance.
 */
package kd.ebg.aqap.banks.cbs.opa.service.payment.salary;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.cbs.opa.common.Constants;
import kd.ebg.aqap.banks.cbs.opa.service.payment.PayUtil;
import kd.ebg.aqap.banks.cbs.opa.service.util.PostUtils;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.business.payment.utils.PaymentUtil;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.string.StringUtils;

import org.apache.http.client.methods.HttpPost;

public class SalaryPayImpl extends AbstractPayImpl implements IPay {
    // 低代码配置中带入请求头的字段
    private static final String[] OUTER_FIELDS = {"bankExtend1", "bankExtend2", "bankExtend3", "bankExtend4", "bankExtend5", "bankExtend6", "bankExtend7", "bankExtend8", "bankExtend11"};
    // 低代码配置中带入明细的字段
    private static final String[] INNER_FIELDS = {"dtlRemark", "dtlRevBankArea"};
    EBGLogger logger = EBGLogger.getInstance().getLogger(SalaryPayImpl.class);
    String sign = null;

    @Override
    public int getBatchSize() {
        return 500;
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        // Status of submitted salary batches is followed up by SalaryQueryPayImpl.
        return SalaryQueryPayImpl.class;
    }

    /**
     * 解析低代码
     */
    private JSONObject parseCodeless(BankPayRequest request) {
        // A null or empty packer result yields null, so pack then fills only its fixed fields.
        String resultCodeless = PayUtil.getCodelessSalaryPacker(request);
        JSONObject codelessObj = null ;
        if (!StringUtils.isEmpty(resultCodeless)) {
            logger.info("代发使用低代码配置接口参数");
            codelessObj = JSONObject.parseObject(resultCodeless);
        }
        return codelessObj;
    }

    @Override
    public String pack(final BankPayRequest request) {
        List<PaymentInfo> payments = request.getPaymentInfos();

        JSONObject codelessObj = parseCodeless(request);
        // Template detail entries are read from the same key that pack later uses for its own
        // detail array.
        JSONArray codelessDetailArr = codelessObj != null?codelessObj.getJSONArray("paymentApplyAgentDTO") : null;

        // 先算出总金额,用于请求头中
        BigDecimal totalAmount = BigDecimal.ZERO;
        // Each amount is truncated by ROUND_DOWN as its detail is sent, then summed, e.g. 100.005 +
        // 50.009 is sent as 100.00 + 50.00 = 150.00.
        for (PaymentInfo payment : payments) {
            totalAmount = totalAmount.add(payment.getAmount().setScale(2, BigDecimal.ROUND_DOWN));
        }

        JSONObject header = new JSONObject();
        if (codelessObj != null) {
            // A template header value is copied only when it is non-null and its string form is
            // not empty.
            for (String field : OUTER_FIELDS) {
                Object val = codelessObj.get(field);
                if (val != null && !StringUtils.isEmpty(String.valueOf(val))) {
                    header.put(field, val);
                }
            }
        }
        // Reference number, currency, paying account, purpose, personal, urgent and city flags all
        // come from the first payment, so every payment in the batch is taken to share them.
        header.put("referenceNum", payments.get(0).getBankBatchSeqID());
        header.put("busType", "203");
        header.put("amount", totalAmount.setScale(2, BigDecimal.ROUND_DOWN).toString());
        header.put("currency", payments.get(0).getCurrency());
        header.put("payAccount", payments.get(0).getAccNo());
        header.put("purpose", payments.get(0).getExplanation());
        if (payments.get(0).is2Individual()) {
            header.put("personalFlag", "1");
        } else {
            header.put("personalFlag", "0");
        }
        if (payments.get(0).is2Urgent()) {
            header.put("urgentTag", "1");
        } else {
            header.put("urgentTag", "0");
        }
        // realTimeTag is always "1", whatever the payment data.
        header.put("realTimeTag", "1");
        // The city flag is sent as localized text rather than a code, and it uses the payment's
        // own same-city flag, not PayUtil.cityFlag.
        if (payments.get(0).is2SameCity()) {
            header.put("cityFlag", ResManager.loadKDString("同城", "", ""));
        } else {
            header.put("cityFlag", ResManager.loadKDString("异地", "", ""));
        }

        JSONArray agentArray = new JSONArray();
        for (int i = 0; i < payments.size(); i++) {
            PaymentInfo paymentInfo = payments.get(i);
            // The i-th template entry is merged into the i-th payment's detail; payments beyond
            // the template's length get only the fixed fields.
            JSONObject detail = new JSONObject();
            //低代码配置
            if (codelessDetailArr != null && i < codelessDetailArr.size()) {
                JSONObject codelessDetail = codelessDetailArr.getJSONObject(i);
                for (String field : INNER_FIELDS) {
                    Object val = codelessDetail.get(field);
                    if (val != null && !StringUtils.isEmpty(String.valueOf(val))) {
                        detail.put(field, val);
                    }
                }
            }
            detail.put("dtlCnapsCode", paymentInfo.getIncomeCnaps());
            // A same-bank payee gives dtlBankFlag "N", and any other bank gives "Y".
            if (paymentInfo.is2SameBank()) {
                detail.put("dtlBankFlag", "N");
            } else {
                detail.put("dtlBankFlag", "Y");
            }
            detail.put("dtlPurpose", paymentInfo.getExplanation());
            detail.put("dtlRevBankName", paymentInfo.getIncomeBankName());
            detail.put("dtlSeqNum", paymentInfo.getBankSerialNo());
            detail.put("dtlAmount", paymentInfo.getAmount().setScale(2, BigDecimal.ROUND_DOWN).toString());
            // Spaces are stripped from the payee account, e.g. "6222 0201" becomes "62220201".
            detail.put("dtlRevAccount", paymentInfo.getIncomeAccNo().replaceAll(" ", ""));
            detail.put("dtlRevName", paymentInfo.getIncomeAccName());
            PaymentUtil.setKdFlagIDByBankDetailSeqID(paymentInfo);
            agentArray.add(detail);
        }
        JSONObject result = new JSONObject();
        result.put("paymentApplySubmitReqDTO", header);
        result.put("paymentApplyAgentDTO", agentArray);
        String resultStr = result.toJSONString();
        // The signature covers exactly the returned string, so the body must not change after
        // pack; configFactory later sends it.
        sign = PostUtils.getSignResult(resultStr);
        return resultStr;
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest request, String response) {
        List<PaymentInfo> payments = request.getPaymentInfos();
        JSONObject jsonObject = JSONObject.parseObject(response);
        String code = jsonObject.getString("code");
        String msg = jsonObject.getString("msg");
        // Any code other than "0" aborts with the bank's msg text, and a missing data object is
        // also an error.
        if (!StringUtils.equals(code, "0")) {
            throw EBExceiptionUtil.serviceException(msg);
        }
        JSONObject data = jsonObject.getJSONObject("data");
        if (data == null) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("代发接口返回数据为空。", "SalaryPayImpl_0", "ebg-aqap-banks-kdcbs-dc"));
        }
        boolean successed = data.getBooleanValue("successed");
        String busNum = data.getString("busNum");
        String referenceNum = data.getString("referenceNum");
        // Only a true successed flag together with a non-empty busNum marks the batch SUBMITED and
        // stores busNum as the bank reference; any other reply leaves every payment UNKNOWN,
        // carrying the bank's errorMsg.
        if (successed && !StringUtils.isEmpty(busNum)) {
            EBGBusinessUtils.setBankRefId(payments, busNum);
            EBGBusinessUtils.setPaymentState(payments, PaymentState.SUBMITED,
                    ResManager.loadKDString("银行处理中", "SalaryPayImpl_1", "ebg-aqap-banks-kdcbs-dc"), busNum, referenceNum);
        } else {
            //回传报文中的errorMsg
            String errorMsg = data.getString("errorMsg");
            EBGBusinessUtils.setPaymentState(payments, PaymentState.UNKNOWN,
                    ResManager.loadKDString("交易未确认", "SalaryPayImpl_2", "ebg-aqap-banks-kdcbs-dc"), busNum, errorMsg);
        }

        return new EBBankPayResponse(payments);

    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        return "payment-apply-agent";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("代发工资", "SalaryPayImpl_3", "ebg-aqap-banks-kdcbs-dc");
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        // Never chosen by matching: PretreatmentImpl picks this class by name for pay_for_salary.
        return false;
    }

    @Override
    public void configFactory(ConnectionFactory factory) {
        // Used on the inherited path; the sign header carries the value from the last pack call,
        // or null if pack has not run on this instance.
        factory.setUri(Constants.CBS_PAYMENT_APPLY_AGENT);
        factory.setHttpHeader(Constants.HEADER_SIGN, this.sign);
    }

    @Override
    public EBBankPayResponse doBiz(BankPayRequest request) {
        // In API mode the post is built and sent here without going through configFactory.
        if (PostUtils.isApi()) {
            String requestStr = "";
            HttpPost httpPost = null;
            try {
                // Failures while packing or building the post are reported as payment failures.
                requestStr = pack(request);
                logger.info("对外支付请求参数：" + requestStr);
                httpPost = PostUtils.PostCbsClient(requestStr, Constants.CBS_PAYMENT_APPLY_AGENT);
            } catch (Exception e) {
                logger.error("----------代发工资出错", e);
                EBContext.getContext().setExceptionMsg(e);
                String errorMsg = ResManager.loadKDString("代发工资请求失败", "SalaryPayImpl_4", "ebg-aqap-banks-kdcbs-dc");
                throw EBExceiptionUtil.payFailException(errorMsg, e);
            }
            try {
                // Failures after the post is built, including errors raised by parse such as a
                // non-zero code, are reported as unknown outcomes instead.
                String result = PostUtils.PostCbsByClient(httpPost);
                logger.info("对外支付请求返回：" + result);
                return parse(request, result);
            } catch (Exception e) {
                logger.error("----------对外支付出错", e);
                throw EBExceiptionUtil.payUnknownException("sen error", e);
            }
        } else {
            return super.doBiz(request);
        }
    }
}
