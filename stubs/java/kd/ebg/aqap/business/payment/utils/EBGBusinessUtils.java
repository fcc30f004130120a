/*
 * Stand-in for the host platform: writes a payment state, its message, code and reason, and the
 * bank reference onto the payments.
 */
package kd.ebg.aqap.business.payment.utils;

import java.util.List;

import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;

public class EBGBusinessUtils {
    public static void setPaymentState(List<PaymentInfo> payments, PaymentState state, String msg, String code,
                                       String reason) {
        payments.forEach(p -> setPaymentState(p, state, msg, code, reason));
    }

    public static void setPaymentState(PaymentInfo payment, PaymentState state, String msg, String code,
                                       String reason) {
        payment.setPaymentState(state);
        payment.setBankMsg(msg);
        payment.setBankCode(code);
        payment.setBankReason(reason);
    }

    public static void setBankRefId(List<PaymentInfo> payments, String bankRefId) {
        payments.forEach(p -> p.setBankRefID(bankRefId));
    }
}
