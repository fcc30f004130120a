/*
 * Queries the bank for the outcome of one salary payout batch and writes the result onto each
 * PaymentInfo in the request. pack builds a JSON body holding only the first payment's bank
 * reference id and stores a signature of that body in the instance field sign. configFactory later
 * copies that field into the "sign" header, so pack must run before configFactory on the same
 * instance. doBiz either posts the packed body itself through PostUtils when isApi is true, or
 * hands off to the inherited flow. parse checks the response code first, then batch-level failure,
 * then the batch payStatus, and only then matches each payment to a detail row by serial number.
 */
package kd.ebg.aqap.banks.cbs.opa.service.payment.salary;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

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

/**
 * @description 代发工资详情查询
 */
public class SalaryQueryPayImpl extends AbstractQueryPayImpl implements IQueryPay {

    EBGLogger logger = EBGLogger.getInstance().getLogger(SalaryQueryPayImpl.class);
    /**
     * Shared between pack and configFactory: it stays null until pack runs, and each later pack
     * call overwrites it.
     */
    String sign = null;

    @Override
    public int getBatchSize() {
        // A query may carry up to 500 payments, but pack sends only the first payment's bank
        // reference id, so the whole batch is looked up by that one id.
        return 500;
    }

    @Override
    public String pack(BankPayRequest bankPayRequest) {
        // The payment list must be non-empty, because get(0) throws on an empty list.
        List<PaymentInfo> infos = bankPayRequest.getPaymentInfos();
        PaymentInfo pInfo = infos.get(0);

        JSONObject reqBody = new JSONObject();
        reqBody.put("busNum", pInfo.getBankRefID());
        String content = reqBody.toJSONString();
        // The signature covers this exact string, so the returned body must be sent unchanged; in
        // cloud mode getSignResult returns an empty string instead.
        this.sign = PostUtils.getSignResult(content);
        return content;
    }


    @Override
    public EBBankPayResponse parse(BankPayRequest request, String responseString) {
        List<PaymentInfo> infos = request.getPaymentInfos();

        JSONObject resJson = JSONObject.parseObject(responseString);
        // 通信结果
        String code = resJson.getString("code");
        String msg = resJson.getString("msg");
        // Any code other than "0", including a missing code (null), aborts the whole query with
        // the bank's msg, and no payment state is set.
        if (!StringUtils.equals(code, "0")) {
            throw EBExceiptionUtil.serviceException(msg);
        }

        JSONObject dataJson = resJson.getJSONObject("data");

        // A successful code with no data object is treated as an error rather than as an unknown
        // state.
        if (dataJson == null) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("代发详情查询返回数据为空。", "SalaryQueryPayImpl_0", "ebg-aqap-banks-kdcbs-dc", new Object[0]));
        }

        // 批次状态
        String batchStatus = dataJson.getString("status");
        // errorMsg is the batch-level reason that is attached to every payment in the early-exit
        // branches below.
        String batchReason = dataJson.getString("errorMsg");

        // 如果最终失败
        if (Constants.CBS_PAY_STATUS_3.equals(batchStatus) || Constants.CBS_PAY_STATUS_5.equals(batchStatus)
                || Constants.CBS_PAY_STATUS_6.equals(batchStatus) || Constants.CBS_PAY_STATUS_11.equals(batchStatus)) {
            EBGBusinessUtils.setPaymentState(infos, PaymentState.FAIL,
                    ResManager.loadKDString("交易失败", "SalaryQueryPayImpl_1", "ebg-aqap-banks-kdcbs-dc", new Object[0]),
                    batchStatus, batchReason);
            return new EBBankPayResponse(infos);
        }

        // 支付失败
        String payStatus = dataJson.getString("payStatus");
        // payStatus is checked only when the batch status is not final. The values h, k and d each
        // fail every payment, but the code recorded is the batch status, not payStatus.
        if (Constants.CBS_PAY_CODE_H.equals(payStatus)) {
            EBGBusinessUtils.setPaymentState(infos, PaymentState.FAIL,
                    ResManager.loadKDString("交易失败", "SalaryQueryPayImpl_1", "ebg-aqap-banks-kdcbs-dc", new Object[0]),
                    batchStatus, batchReason);
            return new EBBankPayResponse(infos);
        }

        // 取消支付
        if (Constants.CBS_PAY_CODE_K.equals(payStatus)) {
            EBGBusinessUtils.setPaymentState(infos, PaymentState.FAIL,
                    ResManager.loadKDString("交易失败", "SalaryQueryPayImpl_1", "ebg-aqap-banks-kdcbs-dc", new Object[0]),
                    batchStatus, batchReason);
            return new EBBankPayResponse(infos);
        }

        // 银行未受理
        if (Constants.CBS_PAY_CODE_D.equals(payStatus)) {
            EBGBusinessUtils.setPaymentState(infos, PaymentState.FAIL,
                    ResManager.loadKDString("交易失败", "SalaryQueryPayImpl_1", "ebg-aqap-banks-kdcbs-dc", new Object[0]),
                    batchStatus, batchReason);
            return new EBBankPayResponse(infos);
        }

        JSONArray detailsJson = dataJson.getJSONArray("agentDetails");
        // With no detail rows, every payment becomes UNKNOWN with an empty code, so a later query
        // can still settle it.
        if (detailsJson == null || detailsJson.size() == 0) {
            EBGBusinessUtils.setPaymentState(infos, PaymentState.UNKNOWN, ResManager.loadKDString("交易未确认", "SalaryQueryPayImpl_4", "ebg-aqap-banks-kdcbs-dc", new Object[0]), "", batchReason);
            return new EBBankPayResponse(infos);
        }

        // The map is keyed by dtlSeqNum. A duplicate key keeps the later row, and rows without a
        // dtlSeqNum are dropped, so no payment can match them.
        Map<String, JSONObject> detailMap = new HashMap<>();
        for (int i = 0; i < detailsJson.size(); i++) {
            JSONObject detailJson = detailsJson.getJSONObject(i);
            String detailSerialNo = detailJson.getString("dtlSeqNum");
            if (detailSerialNo != null)
                detailMap.put(detailSerialNo, detailJson);
        }

        for (int i = 0; i < infos.size(); i++) {
            PaymentInfo paymentInfo = infos.get(i);
            // The payment's bank serial number must equal the detail's dtlSeqNum for the two to
            // match.
            String eBSerialNo = paymentInfo.getBankSerialNo();
            JSONObject detailJson = detailMap.get(eBSerialNo);
            // An unmatched payment becomes UNKNOWN with the missing serial number in the reason,
            // and the loop goes on with the other payments instead of failing the batch.
            if (detailJson == null) {
                EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.UNKNOWN, ResManager.loadKDString("未匹配到代发明细", "SalaryQueryPayImpl_6", "ebg-aqap-banks-kdcbs-dc", new Object[0]), "", "dtlSeqNum=" + eBSerialNo);
                continue;
            }
            // 明细状态
            String status = detailJson.getString("dtlStatus");
            String reason = detailJson.getString("dtlErrorMessage");
            // Detail status g is the only plain success.
            if (Constants.CBS_PAY_CODE_G.equals(status)) {
                EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.SUCCESS,
                        ResManager.loadKDString("交易成功", "SalaryQueryPayImpl_7", "ebg-aqap-banks-kdcbs-dc", new Object[0]),
                        status, reason);
                continue;
            }
            // 退票
            if (Constants.CBS_PAY_CODE_J.equals(status)) {
                EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.FAIL,
                        ResManager.loadKDString("退票", "SalaryQueryPayImpl_8", "ebg-aqap-banks-kdcbs-dc", new Object[0]),
                        status, reason);
                continue;
            }
            // Statuses h, d and k are final failures, and each one carries its own message.
            if (Constants.CBS_PAY_CODE_H.equals(status)) {
                EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.FAIL,
                        ResManager.loadKDString("支付失败", "SalaryQueryPayImpl_9", "ebg-aqap-banks-kdcbs-dc", new Object[0]),
                        status, reason);
                continue;
            }
            if (Constants.CBS_PAY_CODE_D.equals(status)) {
                EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.FAIL,
                        ResManager.loadKDString("银行未受理", "SalaryQueryPayImpl_10", "ebg-aqap-banks-kdcbs-dc", new Object[0]),
                        status, reason);
                continue;
            }
            if (Constants.CBS_PAY_CODE_K.equals(status)) {
                EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.FAIL,
                        ResManager.loadKDString("取消支付", "SalaryQueryPayImpl_11", "ebg-aqap-banks-kdcbs-dc", new Object[0]),
                        status, reason);
                continue;
            }
            // Status e is marked UNKNOWN, not FAIL, so the payment stays open for a later query.
            if (Constants.CBS_PAY_CODE_E.equals(status)) {
                EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.UNKNOWN,
                        ResManager.loadKDString("交易可疑", "SalaryQueryPayImpl_12", "ebg-aqap-banks-kdcbs-dc", new Object[0]),
                        status, reason);
                continue;
            }
            // Statuses f, a, b and c all map to SUBMITED, meaning the payment is still in
            // progress; only the message differs.
            if (Constants.CBS_PAY_CODE_F.equals(status)) {
                EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.SUBMITED,
                        ResManager.loadKDString("待人工确认", "SalaryQueryPayImpl_13", "ebg-aqap-banks-kdcbs-dc", new Object[0]),
                        status, reason);
                continue;
            }
            if (Constants.CBS_PAY_CODE_A.equals(status)) {
                EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.SUBMITED,
                        ResManager.loadKDString("待提交直联", "SalaryQueryPayImpl_14", "ebg-aqap-banks-kdcbs-dc", new Object[0]),
                        status, reason);
                continue;
            }
            if (Constants.CBS_PAY_CODE_B.equals(status)) {
                EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.SUBMITED,
                        ResManager.loadKDString("已提交直联", "SalaryQueryPayImpl_15", "ebg-aqap-banks-kdcbs-dc", new Object[0]),
                        status, reason);
                continue;
            }
            if (Constants.CBS_PAY_CODE_C.equals(status)) {
                EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.SUBMITED,
                        ResManager.loadKDString("银行已受理", "SalaryQueryPayImpl_16", "ebg-aqap-banks-kdcbs-dc", new Object[0]),
                        status, reason);
                continue;
            }

            // Any other dtlStatus, including a missing one (null), falls through to UNKNOWN and
            // keeps the raw status as the code.
            EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.UNKNOWN,
                    ResManager.loadKDString("交易状态未知", "SalaryQueryPayImpl_17", "ebg-aqap-banks-kdcbs-dc", new Object[0]),
                    status, reason);
        }

        // The infos were updated in place, so the response wraps the same list the request
        // carried.
        return new EBBankPayResponse(infos);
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
        return ResManager.loadKDString("代发工资详情查询", "SalaryQueryPayImpl_18", "ebg-aqap-banks-kdcbs-dc", new Object[0]);
    }

    @Override
    public void configFactory(ConnectionFactory factory) {
        // Uses the same path that doBiz posts to directly in cloud mode.
        factory.setUri(Constants.CBS_PAYMENT_DETAIL_V1);
        // Reads the signature stored by the latest pack call, so it depends on pack having run
        // first.
        factory.setHttpHeader(Constants.HEADER_SIGN, sign);
    }

    @Override
    public EBBankPayResponse doBiz(BankPayRequest bankPayRequest) {
        // In cloud mode the request is posted directly with PostCbs, which signs, encrypts and
        // decrypts on its own and does not use the sign field.
        if (PostUtils.isApi()) {
            try {
                String reqContent = pack(bankPayRequest);
                logger.info("代发工资详情查询请求：" + reqContent);
                String resContent = PostUtils.PostCbs(reqContent, Constants.CBS_PAYMENT_DETAIL_V1);
                logger.info("代发工资详情查询返回：" + resContent);
                return parse(bankPayRequest, resContent);
            } catch (Exception e) {
                logger.error("----------代发工资详情查询出错", e);
                throw EBExceiptionUtil.serviceException(e);
            }
        } else {
            // Outside cloud mode the inherited flow runs, and that flow is where the sign header
            // from configFactory comes into play.
            return super.doBiz(bankPayRequest);
        }
    }

}
