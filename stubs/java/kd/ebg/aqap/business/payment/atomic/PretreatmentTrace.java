/*
 * Stand-in for the host platform: the router's base, which records the chosen class and the route
 * (class and package key) on the payment and tells a reimbursement use (报销) apart.
 */
package kd.ebg.aqap.business.payment.atomic;

import kd.ebg.aqap.common.model.PaymentInfo;

public abstract class PretreatmentTrace {
    protected void setImplClassName(PaymentInfo paymentInfo, String implClassName) {
        paymentInfo.setImplClassName(implClassName);
    }

    protected boolean isReimUseCN(PaymentInfo paymentInfo) {
        return paymentInfo.getUseCN() != null && paymentInfo.getUseCN().contains("报销");
    }

    protected void setPayRouteTrace(PaymentInfo paymentInfo, BusiImplInfo busiImplInfo) {
        paymentInfo.setPayRouteTrace(paymentInfo.getImplClassName() + "@" + busiImplInfo.getPackageKey());
    }
}
