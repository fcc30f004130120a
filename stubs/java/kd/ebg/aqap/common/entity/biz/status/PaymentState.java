/*
 * Stand-in for the host platform: the states a payment can be in.
 */
package kd.ebg.aqap.common.entity.biz.status;

public enum PaymentState {
    SUBMITED, UNKNOWN, FAIL, SUCCESS
}
