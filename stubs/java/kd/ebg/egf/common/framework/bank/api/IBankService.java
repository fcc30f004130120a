/*
 * Stand-in for the host platform: the interface of every service a bank plug-in registers.
 */
package kd.ebg.egf.common.framework.bank.api;

public interface IBankService {
    String getDeveloper();

    String getBizCode();

    String getBizDesc();
}
