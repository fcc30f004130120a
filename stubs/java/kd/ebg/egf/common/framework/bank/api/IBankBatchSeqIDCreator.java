/*
 * Stand-in for the host platform: a bank-specific creator of batch sequence IDs.
 */
package kd.ebg.egf.common.framework.bank.api;

public interface IBankBatchSeqIDCreator {
}
