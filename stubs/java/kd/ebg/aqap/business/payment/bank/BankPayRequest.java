/*
 * Stand-in for the host platform: a batch of payments from one paying account.
 */
package kd.ebg.aqap.business.payment.bank;

import java.util.List;

import kd.ebg.aqap.common.model.BankAcnt;
import kd.ebg.aqap.common.model.PaymentInfo;

public class BankPayRequest {
    private final BankAcnt acnt;
    private final List<PaymentInfo> paymentInfos;

    public BankPayRequest(BankAcnt acnt, List<PaymentInfo> paymentInfos) {
        this.acnt = acnt;
        this.paymentInfos = paymentInfos;
    }

    public BankAcnt getAcnt() {
        return acnt;
    }

    public List<PaymentInfo> getPaymentInfos() {
        return paymentInfos;
    }
}
