/*
 * Stand-in for the host platform: the base of a payment service, with the host's own route as doBiz.
 */
package kd.ebg.aqap.business.payment.atomic;

import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.egf.common.framework.bank.api.AbstractBankImpl;

public abstract class AbstractPayImpl extends AbstractBankImpl<BankPayRequest, EBBankPayResponse> implements IPay {
}
