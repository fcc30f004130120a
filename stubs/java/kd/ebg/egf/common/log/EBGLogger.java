/*
 * Stand-in for the host platform's logger: writes to standard error.
 */
package kd.ebg.egf.common.log;

public class EBGLogger {
    private static final EBGLogger INSTANCE = new EBGLogger("");
    private final String name;

    private EBGLogger(String name) {
        this.name = name;
    }

    public static EBGLogger getInstance() {
        return INSTANCE;
    }

    public EBGLogger getLogger(Class<?> cls) {
        return new EBGLogger(cls.getSimpleName());
    }

    public void info(String msg) {
        System.err.println("INFO  " + name + " " + msg);
    }

    public void error(String msg, Throwable e) {
        System.err.println("ERROR " + name + " " + msg + " " + e);
    }
}
