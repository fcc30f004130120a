/*
 * Stand-in for the host platform: holds the current request context, which the start sets.
 */
package kd.ebg.egf.common.context;

public class RequestContextUtils {
    private static RequestContext context;

    public static RequestContext getRequestContext() {
        return context;
    }

    public static void setRequestContext(RequestContext requestContext) {
        context = requestContext;
    }

    public static String getCustomId() {
        return context.getCustomID();
    }

    public static String getBankParameterValue(String key) {
        return context.getBankParameterValue(key);
    }
}
