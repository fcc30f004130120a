/*
 * Stand-in for the host platform: the bank account a request is made for.
 */
package kd.ebg.aqap.common.model;

public class BankAcnt {
    private final String accNo;
    private final String cnaps;

    public BankAcnt(String accNo, String cnaps) {
        this.accNo = accNo;
        this.cnaps = cnaps;
    }

    public String getAccNo() {
        return accNo;
    }

    public String getCnaps() {
        return cnaps;
    }
}
