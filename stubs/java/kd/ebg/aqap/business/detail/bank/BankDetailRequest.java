/*
 * Stand-in for the host platform: a transaction detail query for one account.
 */
package kd.ebg.aqap.business.detail.bank;

import kd.ebg.aqap.common.model.BankAcnt;

public class BankDetailRequest {
    private final BankAcnt acnt;

    public BankDetailRequest(BankAcnt acnt) {
        this.acnt = acnt;
    }

    public BankAcnt getAcnt() {
        return acnt;
    }
}
