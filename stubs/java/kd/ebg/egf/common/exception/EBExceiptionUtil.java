/*
 * Stand-in for the host platform's exception factory: each call returns an unchecked exception
 * that keeps the message and the cause.
 */
package kd.ebg.egf.common.exception;

public class EBExceiptionUtil {
    public static EBServiceException serviceException(String message) {
        return new EBServiceException(message, null);
    }

    public static EBServiceException serviceException(String message, Throwable cause) {
        return new EBServiceException(message, cause);
    }

    public static EBServiceException serviceException(Throwable cause) {
        return new EBServiceException(cause.getMessage(), cause);
    }

    public static EBServiceException payFailException(String message, Throwable cause) {
        return new EBServiceException(message, cause);
    }

    public static EBServiceException payUnknownException(String message, Throwable cause) {
        return new EBServiceException(message, cause);
    }
}
