/*
 * Routes each outgoing CBS payment to an implementation class chosen by its sub-business type and
 * records that choice as a trace. appendData calls getBusiImplInfo, which either sets the
 * implementation class name on the payment or throws, and then passes the result to
 * setPayRouteTrace.
 */
package kd.ebg.aqap.banks.cbs.opa.service.payment;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.cbs.opa.common.Constants;
import kd.ebg.aqap.banks.cbs.opa.service.payment.salary.SalaryPayImpl;
import kd.ebg.aqap.business.payment.atomic.BusiImplInfo;
import kd.ebg.aqap.business.payment.atomic.IPretreat;
import kd.ebg.aqap.business.payment.atomic.PretreatmentTrace;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.exception.EBExceiptionUtil;

public class PretreatmentImpl extends PretreatmentTrace implements IPretreat {

    @Override
    public EBBankPayResponse doBiz(BankPayRequest request) {
        return null;
    }

    @Override
    public String getDeveloper() {
        return Constants.DEVELOPER;
    }

    @Override
    public String getBizCode() {
        return Constants.CBS_PAYMENT_APPLY_COMMON;// 对外支付接口
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("支付路由", "PretreatmentImpl_0", "ebg-aqap-banks-kdcbs-dc");
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        // Accepting every payment means this router sees all CBS payments and rejects unsupported
        // types inside getBusiImplInfo instead.
        return true;
    }

    @Override
    public BusiImplInfo getBusiImplInfo(PaymentInfo paymentInfo) {

        BusiImplInfo busiImplInfo = new BusiImplInfo();
        StringBuilder packageKey = new StringBuilder();
        // The package key is only the paying account number, so payments from the same account
        // share a key.
        packageKey.append(paymentInfo.getAccNo());

        // The type is compared case-insensitively: "pay" goes to CompanyPayImpl, "pay_for_salary"
        // to SalaryPayImpl, and anything else throws.
        if ("pay".equalsIgnoreCase(paymentInfo.getSubBizType())) {
            setImplClassName(paymentInfo, CompanyPayImpl.class.getName());
        } else if ("pay_for_salary".equalsIgnoreCase(paymentInfo.getSubBizType())) {
            // A salary payment for which isReimUseCN is true is refused with the same
            // unsupported-type message.
            if (isReimUseCN(paymentInfo)) {
                throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("未实现该种业务类型%1$s，请检查该业务类型是否正确。", "PretreatmentImpl_1", "ebg-aqap-banks-kdcbs-dc"),paymentInfo.getSubBizType()));
            }
            setImplClassName(paymentInfo, SalaryPayImpl.class.getName());
        } else {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("未实现该种业务类型%1$s，请检查该业务类型是否正确。", "PretreatmentImpl_1", "ebg-aqap-banks-kdcbs-dc"),paymentInfo.getSubBizType()));
        }

        busiImplInfo.setPackageKey(packageKey.toString());
        return busiImplInfo;
    }

    @Override
    public void appendData(PaymentInfo paymentInfo) {
        BusiImplInfo busiImplInfo = getBusiImplInfo(paymentInfo);
        // Routing runs first so the trace records the class name that getBusiImplInfo has just
        // set.
        setPayRouteTrace(paymentInfo, busiImplInfo);
    }
}
