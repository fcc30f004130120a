/*
 * Stand-in for the host platform's bank context: the charset and bank version ID of the current
 * call and the last exception a service reported. The start sets it.
 */
package kd.ebg.egf.common.context;

public class EBContext {
    private static final EBContext CONTEXT = new EBContext();
    private String charsetName = "UTF-8";
    private String bankVersionID;
    private Throwable exception;

    public static EBContext getContext() {
        return CONTEXT;
    }

    public String getCharsetName() {
        return charsetName;
    }

    public void setCharsetName(String charsetName) {
        this.charsetName = charsetName;
    }

    public String getBankVersionID() {
        return bankVersionID;
    }

    public void setBankVersionID(String bankVersionID) {
        this.bankVersionID = bankVersionID;
    }

    public void setExceptionMsg(Throwable e) {
        this.exception = e;
    }
}
