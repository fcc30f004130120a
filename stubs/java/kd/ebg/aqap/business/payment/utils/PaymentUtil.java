/*
 * Stand-in for the host platform: marks a payment with the flag ID the bank will echo, its bank
 * detail sequence ID.
 */
package kd.ebg.aqap.business.payment.utils;

import kd.ebg.aqap.common.model.PaymentInfo;

public class PaymentUtil {
    public static void setKdFlagIDByBankDetailSeqID(PaymentInfo payment) {
        payment.setKdFlagID(payment.getBankDetailSeqID());
    }
}
