/*
 * Stand-in for the host platform: the base of a payment status query, with the host's own route as doBiz.
 */
package kd.ebg.aqap.business.payment.atomic;

import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.egf.common.framework.bank.api.AbstractBankImpl;

public abstract class AbstractQueryPayImpl extends AbstractBankImpl<BankPayRequest, EBBankPayResponse>
        implements IQueryPay {
}
