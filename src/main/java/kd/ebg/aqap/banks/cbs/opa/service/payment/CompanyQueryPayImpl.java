/*
 * Looks up the state of one earlier payment by its reference number and maps the reply to a
 * payment state. pack sends only the payment's bank detail sequence ID as referenceNum, the same
 * value CompanyPayImpl sent, and stores its signature in sign for configFactory. In API mode doBiz
 * posts directly to the detail path and passes the reply to parse. parse checks the envelope code
 * first, then the business status, and only then the pay code.
 */
package kd.ebg.aqap.banks.cbs.opa.service.payment;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.cbs.opa.common.Constants;
import kd.ebg.aqap.banks.cbs.opa.service.util.PostUtils;
import kd.ebg.aqap.business.payment.atomic.AbstractQueryPayImpl;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.string.StringUtils;

public class CompanyQueryPayImpl extends AbstractQueryPayImpl implements IQueryPay {
    EBGLogger logger = EBGLogger.getInstance().getLogger(CompanyQueryPayImpl.class);

    /**
     * Signature of the last packed body, written by pack and read by configFactory, so it is null
     * until pack runs.
     */
    String sign = null;

    @Override
    public int getBatchSize() {
        return 1;
    }

    @Override
    public String pack(BankPayRequest request) {
        List<PaymentInfo> payments = request.getPaymentInfos();

        // Only the first payment is queried; an empty list makes get(0) throw
        // IndexOutOfBoundsException.
        PaymentInfo info = payments.get(0);
        JSONObject bodyJson = new JSONObject();
        // The query key is the bank detail sequence ID that CompanyPayImpl sent as referenceNum.
        bodyJson.put("referenceNum", info.getBankDetailSeqID());
        String result = bodyJson.toJSONString();
        sign = PostUtils.getSignResult(result);
        return result;
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest request, String responseStr) {
        List<PaymentInfo> payments = request.getPaymentInfos();

        JSONObject jsonObject = JSONObject.parseObject(responseStr);
        String code = jsonObject.getString("code");
        String msg = jsonObject.getString("msg");
        // Any envelope code other than "0", including null, throws with the server's msg, and no
        // payment state is set.
        if (!StringUtils.equals(code, "0")) {
            throw EBExceiptionUtil.serviceException(msg);
        }
        JSONArray data = jsonObject.getJSONArray("data");
        if (data == null || data.size() == 0) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("接口所返回数据为空。", "CompanyQueryPayImpl_1", "ebg-aqap-banks-kdcbs-dc", new Object[0]));
        }
        // Only the first element of data is read.
        JSONObject object = data.getJSONObject(0);
        String payStatus = object.getString("payStatus"); // 支付状态
        String errorMsg = object.getString("errorMsg");
        String status = object.getString("status"); // 业务状态

        // The business status is checked before the pay code. A status of 3, 5, 6 or 11 means FAIL
        // with the status as its code, e.g. status "5" with payStatus "g" still fails.
        if (Constants.CBS_PAY_STATUS_3.equals(status) || Constants.CBS_PAY_STATUS_5.equals(status) || Constants.CBS_PAY_STATUS_6.equals(status) || Constants.CBS_PAY_STATUS_11.equals(status)) {
            EBGBusinessUtils.setPaymentState(payments, PaymentState.FAIL, ResManager.loadKDString("交易失败", "CompanyQueryPayImpl_3", "ebg-aqap-banks-kdcbs-dc", new Object[0]), status, errorMsg);
        } else {
            // Each constant is the receiver of equals, so a missing payStatus matches no branch
            // and reaches the final UNKNOWN case.
            if (Constants.CBS_PAY_CODE_G.equals(payStatus)) {
                EBGBusinessUtils.setPaymentState(payments, PaymentState.SUCCESS, ResManager.loadKDString("交易成功", "CompanyQueryPayImpl_2", "ebg-aqap-banks-kdcbs-dc", new Object[0]), payStatus, errorMsg);
            } else if (Constants.CBS_PAY_CODE_H.equals(payStatus)) {
                EBGBusinessUtils.setPaymentState(payments, PaymentState.FAIL, ResManager.loadKDString("交易失败", "CompanyQueryPayImpl_3", "ebg-aqap-banks-kdcbs-dc", new Object[0]), payStatus, errorMsg);
            } else if (Constants.CBS_PAY_CODE_E.equals(payStatus)) {
                EBGBusinessUtils.setPaymentState(payments, PaymentState.UNKNOWN, ResManager.loadKDString("交易可疑", "CompanyQueryPayImpl_4", "ebg-aqap-banks-kdcbs-dc", new Object[0]), payStatus, errorMsg);
            } else if (Constants.CBS_PAY_CODE_K.equals(payStatus)) {
                EBGBusinessUtils.setPaymentState(payments, PaymentState.FAIL, ResManager.loadKDString("取消支付", "CompanyQueryPayImpl_5", "ebg-aqap-banks-kdcbs-dc", new Object[0]), payStatus, errorMsg);
            } else if (Constants.CBS_PAY_CODE_A.equals(payStatus)) {
                // Pending codes a, b, c, f, i, q and p all stay SUBMITED, not final. Only g becomes
                // SUCCESS, and h, k, d and j become FAIL.
                EBGBusinessUtils.setPaymentState(payments, PaymentState.SUBMITED, ResManager.loadKDString("待提交直联", "CompanyQueryPayImpl_6", "ebg-aqap-banks-kdcbs-dc", new Object[0]), payStatus, errorMsg);
            } else if (Constants.CBS_PAY_CODE_B.equals(payStatus)) {
                EBGBusinessUtils.setPaymentState(payments, PaymentState.SUBMITED, ResManager.loadKDString("已提交直联", "CompanyQueryPayImpl_7", "ebg-aqap-banks-kdcbs-dc", new Object[0]), payStatus, errorMsg);
            } else if (Constants.CBS_PAY_CODE_C.equals(payStatus)) {
                EBGBusinessUtils.setPaymentState(payments, PaymentState.SUBMITED, ResManager.loadKDString("银行已受理", "CompanyQueryPayImpl_8", "ebg-aqap-banks-kdcbs-dc", new Object[0]), payStatus, errorMsg);
            } else if (Constants.CBS_PAY_CODE_D.equals(payStatus)) {
                EBGBusinessUtils.setPaymentState(payments, PaymentState.FAIL, ResManager.loadKDString("银行未受理", "CompanyQueryPayImpl_9", "ebg-aqap-banks-kdcbs-dc", new Object[0]), payStatus, errorMsg);
            } else if (Constants.CBS_PAY_CODE_F.equals(payStatus)) {
                EBGBusinessUtils.setPaymentState(payments, PaymentState.SUBMITED, ResManager.loadKDString("待人工确认", "CompanyQueryPayImpl_10", "ebg-aqap-banks-kdcbs-dc", new Object[0]), payStatus, errorMsg);
            } else if (Constants.CBS_PAY_CODE_I.equals(payStatus)) {
                // Partial success is kept as SUBMITED rather than counted as success.
                EBGBusinessUtils.setPaymentState(payments, PaymentState.SUBMITED, ResManager.loadKDString("部分成功", "CompanyQueryPayImpl_11", "ebg-aqap-banks-kdcbs-dc", new Object[0]), payStatus, errorMsg);
            } else if (Constants.CBS_PAY_CODE_J.equals(payStatus)) {
                // Code j, a returned payment whose money came back, is mapped to FAIL.
                EBGBusinessUtils.setPaymentState(payments, PaymentState.FAIL, ResManager.loadKDString("退票", "CompanyQueryPayImpl_12", "ebg-aqap-banks-kdcbs-dc", new Object[0]), payStatus, errorMsg);
            } else if (Constants.CBS_PAY_CODE_Q.equals(payStatus)) {
                EBGBusinessUtils.setPaymentState(payments, PaymentState.SUBMITED, ResManager.loadKDString("待支付", "CompanyQueryPayImpl_13", "ebg-aqap-banks-kdcbs-dc", new Object[0]), payStatus, errorMsg);
            } else if (Constants.CBS_PAY_CODE_P.equals(payStatus)) {
                EBGBusinessUtils.setPaymentState(payments, PaymentState.SUBMITED, ResManager.loadKDString("支付中", "CompanyQueryPayImpl_14", "ebg-aqap-banks-kdcbs-dc", new Object[0]), payStatus, errorMsg);
            } else {
                // Any code not listed, such as "n", becomes UNKNOWN with a generic message.
                EBGBusinessUtils.setPaymentState(payments, PaymentState.UNKNOWN, ResManager.loadKDString("交易状态未知", "CompanyQueryPayImpl_17", "ebg-aqap-banks-kdcbs-dc", new Object[0]), payStatus, errorMsg);
            }
        }

        return new EBBankPayResponse(payments);

    }


    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        return "detail";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("通过业务参考号查询支付申请单详情", "CompanyQueryPayImpl_15", "ebg-aqap-banks-kdcbs-dc", new Object[0]);
    }

    @Override
    public void configFactory(ConnectionFactory factory) {
        factory.setUri(Constants.CBS_SELECT_DETAIL);
        // The header carries the signature computed in pack, so pack must run first for the same
        // request.
        factory.setHttpHeader(Constants.HEADER_SIGN, sign);
    }

    @Override
    public EBBankPayResponse doBiz(BankPayRequest request) {
        String requestStr = "";
        if (PostUtils.isApi()) {
            try {
                requestStr = pack(request);
                logger.info("查询支付详情请求：" + requestStr);
                // The direct route posts the string to the detail path through PostCbs, not the
                // HttpPost client pair the payment class uses.
                String result = PostUtils.PostCbs(requestStr, Constants.CBS_SELECT_DETAIL);
                logger.info("查询支付详情返回：" + result);
                return parse(request, result);
            } catch (Exception e) {
                logger.error("----------查询支付详情出错", e);
                // Any failure in packing, sending or parsing is raised as a service exception.
                // Payment states change only when parse reaches its setPaymentState call.
                throw EBExceiptionUtil.serviceException(e);
            }
        }
        return super.doBiz(request);
    }
}
