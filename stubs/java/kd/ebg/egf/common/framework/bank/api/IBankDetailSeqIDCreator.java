/*
 * Stand-in for the host platform: a bank-specific creator of detail sequence IDs.
 */
package kd.ebg.egf.common.framework.bank.api;

public interface IBankDetailSeqIDCreator {
}
