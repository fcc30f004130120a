/*
 * Builds, sends and reads back a single-payment apply request to the CBS open API. pack turns the
 * request's payment into a one-element JSON array, either from a low-code template or field by
 * field, and stores a signature of that exact text in sign. configFactory then copies sign into a
 * header, so pack must run first for the same request. In API mode doBiz packs and posts directly
 * through PostUtils and passes the reply to parse. parse marks the payment SUBMITED or UNKNOWN,
 * and CompanyQueryPayImpl, named by defaultQueryClass, settles the final state later.
 */
package kd.ebg.aqap.banks.cbs.opa.service.payment;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.cbs.opa.common.Constants;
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

public class CompanyPayImpl extends AbstractPayImpl implements IPay {
    EBGLogger logger = EBGLogger.getInstance().getLogger(CompanyPayImpl.class);

    /**
     * Signature of the last packed body. It is shared state between pack, which writes it, and
     * configFactory, which reads it, so it stays null until pack has run on this instance.
     */
    String sign = null;

    @Override
    public int getBatchSize() {
        // One payment per request: the template path reads only payments.get(0), and parse writes
        // the returned reference only onto the first payment.
        return 1;
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        return CompanyQueryPayImpl.class;
    }

    @Override
    public String pack(BankPayRequest request) {
        // A non-empty result means a low-code template is configured. Its JSON keeps any extra
        // keys, and the keys below are overwritten with the payment's own values.
        String resultCodeless = PayUtil.getCodelessPacker(request);
        List<JSONObject> listResult = new ArrayList<>(1);


        List<PaymentInfo> payments = request.getPaymentInfos();
        if (!StringUtils.isEmpty(resultCodeless)) {
            logger.info("使用低代码配置接口参数");
            JSONObject object = JSONObject.parseObject(resultCodeless);
            object.put("referenceNum", payments.get(0).getBankDetailSeqID()); // 企业参考号

            object.put("busType", "202");// 业务类型
            // Unlike the field-by-field path, the amount goes in as the raw BigDecimal, with no
            // truncation to two decimals and no string conversion.
            object.put("amount", payments.get(0).getAmount()); // 交易金额

            object.put("currency", payments.get(0).getCurrency()); // 币种

            object.put("revBankType", PayUtil.getBankType(payments.get(0).getIncomeBankName())); // 收款银行注册行别代码

            object.put("payAccount", payments.get(0).getAccNo()); //付款账户

            object.put("revAccount", payments.get(0).getIncomeAccNo()); //收方账号

            object.put("revAccountName", payments.get(0).getIncomeAccName()); //收方账户户名

            object.put("cnapsCode", payments.get(0).getIncomeCnaps()); //收方联行行号

            PaymentUtil.setKdFlagIDByBankDetailSeqID(payments.get(0));

            listResult.add(object);
            // The body is the list's string form, so it is a JSON array even with one object. The
            // signature is taken over exactly this text, and doBiz posts the same string
            // unchanged, so the header matches the body.
            resultCodeless = listResult.toString();
            sign = PostUtils.getSignResult(resultCodeless);
            return resultCodeless;
        }

        for (PaymentInfo paymentInfo : payments) {
            logger.info(paymentInfo.getBankBatchSeqID());
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("payAccount", paymentInfo.getAccNo()); // 付方账户
            // The amount is truncated, not rounded, to two decimals, e.g. 100.129 becomes "100.12"
            // and 5 becomes "5.00".
            jsonObject.put("amount", paymentInfo.getAmount().setScale(2, BigDecimal.ROUND_DOWN).toString()); // 付款金额
            // All spaces are removed from the payee account, e.g. "6222 0000 1234" becomes
            // "622200001234".
            jsonObject.put("revAccount", paymentInfo.getIncomeAccNo().replaceAll(" ", "")); // 收款账户
            jsonObject.put("revAccountName", paymentInfo.getIncomeAccName()); // 收款账户名
            jsonObject.put("revBankType", PayUtil.getBankType(paymentInfo.getIncomeBankName())); // 收款银行注册行别代码
            jsonObject.put("revBankName", paymentInfo.getIncomeBankName()); // 收款银行名称
            jsonObject.put("referenceNum", paymentInfo.getBankDetailSeqID()); // 企业参考号

            // 是否加急
            boolean urgent = paymentInfo.getUrgent();

            // 是否对私
            boolean individual = paymentInfo.getIndividual();

            String cityFlag = PayUtil.cityFlag(paymentInfo.getAccCity(), paymentInfo.getIncomeCity());
            // The urgent and individual booleans become the "1"/"0" string flags the interface
            // expects, with "0" as the default.
            String urgentTag = "0"; // 默认普通类型
            if (urgent) {
                urgentTag = "1"; // 特急类型
            }
            String personalFlag = "0";
            if (individual) {
                personalFlag = "1";
            }
            // 预计处理时间
            if (null != paymentInfo.getBookingTime() && paymentInfo.getBookingTime().isAfter(LocalDateTime.now())) {
                jsonObject.put("expectTime", paymentInfo.getBookingTime().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
            }

            jsonObject.put("cityFlag", cityFlag);  // 是否异地
            jsonObject.put("urgentTag", urgentTag); // 是否加急
            // Real-time processing is requested for every payment, whatever its urgent flag.
            jsonObject.put("realTimeTag", "1");
            jsonObject.put("bankNum", paymentInfo.getIncomeAreaCode());  // 地区代码
            jsonObject.put("personalFlag", personalFlag); // 对私标志
            jsonObject.put("cnapsCode", paymentInfo.getIncomeCnaps()); // 联行代码
            jsonObject.put("busType", "202");// 业务类型
            jsonObject.put("currency", paymentInfo.getCurrency()); // 币种

            String explanation = paymentInfo.getExplanation();
            // 设置企业流水号
            PaymentUtil.setKdFlagIDByBankDetailSeqID(paymentInfo);
            jsonObject.put("purpose", explanation); // 支付说明
            // The summary prefers useCN, and an empty useCN falls back to the explanation also
            // sent as purpose.
            if (!StringUtils.isEmpty(paymentInfo.getUseCN())) {
                jsonObject.put("summary", paymentInfo.getUseCN()); // 摘要
            } else {
                jsonObject.put("summary", explanation); // 摘要
            }
            listResult.add(jsonObject);
        }
        String result = listResult.toString();
        sign = PostUtils.getSignResult(result);
        return result;

    }

    @Override
    public EBBankPayResponse parse(BankPayRequest request, String responseStr) {
        List<PaymentInfo> payments = request.getPaymentInfos();

        JSONObject jsonObject = JSONObject.parseObject(responseStr);
        String code = jsonObject.getString("code");
        String msg = jsonObject.getString("msg");
        // Any envelope code other than "0", including a missing one, throws with the server's msg
        // before the data is read.
        if (!StringUtils.equals(code, "0")) {
            throw EBExceiptionUtil.serviceException(msg);
        }
        JSONArray data = jsonObject.getJSONArray("data");
        if (data == null || data.size() == 0) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("接口所返回数据为空。", "CompanyPayImpl_3", "ebg-aqap-banks-kdcbs-dc", new Object[0]));
        }
        // Only the first result is read, which matches a batch size of 1.
        JSONObject object = data.getJSONObject(0);
        String busNum = object.getString("busNum");

        boolean successed = object.getBoolean("successed");// 交易结果

        // Acceptance needs both successed true and a non-empty busNum. If either fails, the
        // payment becomes UNKNOWN rather than FAIL, and the server's errorMsg is kept as its
        // message.
        if (successed && busNum.length() > 0) {
            String referenceNum = object.getString("referenceNum");// 业务参考号
            // The returned referenceNum is stored as the bank reference and also passed as the
            // state's detail.
            payments.get(0).setBankRefID(referenceNum);
            EBGBusinessUtils.setPaymentState(payments,
                    PaymentState.SUBMITED,
                    ResManager.loadKDString("银行处理中", "CompanyPayImpl_4", "ebg-aqap-banks-kdcbs-dc", new Object[0]),
                    busNum, referenceNum);
        } else {
            String errorMsg = object.getString("errorMsg");
            EBGBusinessUtils.setPaymentState(payments,
                    PaymentState.UNKNOWN,
                    ResManager.loadKDString("交易未确认", "CompanyPayImpl_5", "ebg-aqap-banks-kdcbs-dc", new Object[0]),
                    busNum, errorMsg);
        }
        return new EBBankPayResponse(payments);
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        return "payment-apply-common";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("支付", "CompanyPayImpl_6", "ebg-aqap-banks-kdcbs-dc", new Object[0]);
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        return false;
    }

    @Override
    public void configFactory(ConnectionFactory factory) {
        factory.setUri(Constants.CBS_PAYMENT_APPLY_COMMON);
        // This reads the sign field that pack set, so it must come after pack for the same
        // request.
        factory.setHttpHeader(Constants.HEADER_SIGN, sign);
    }

    @Override
    public EBBankPayResponse doBiz(BankPayRequest request) {
        String requestStr = "";
        HttpPost httpPost = null;
        // The direct route runs only when PostUtils.isApi() is true; otherwise the inherited doBiz
        // handles the request.
        if (PostUtils.isApi()) {
            try {
                requestStr = pack(request);
                logger.info("对外支付请求：" + requestStr);
                httpPost = PostUtils.PostCbsClient(requestStr, Constants.CBS_PAYMENT_APPLY_COMMON);
            } catch (Exception e) {
                EBContext.getContext().setExceptionMsg(e);
                String errorMsg = ResManager.loadKDString("打包付款报文失败", "CompanyPayImpl_1", "ebg-aqap-banks-kdcbs-dc", new Object[0]);
                // A failure while packing or building the post means nothing was sent, so it is
                // raised as a definite pay failure.
                throw EBExceiptionUtil.payFailException(errorMsg, e);
            }

            try {
                String result = PostUtils.PostCbsByClient(httpPost);
                logger.info("对外支付请求返回：" + result);
                return parse(request, result);
            } catch (Exception e) {
                logger.error("----------对外支付出错", e);
                // Any failure once sending starts is raised as unknown, since the request may
                // already have reached the server. This includes the service exceptions parse
                // throws for a bad code or empty data.
                throw EBExceiptionUtil.payUnknownException("sen error", e);
            }
        }
        return super.doBiz(request);
    }
}
