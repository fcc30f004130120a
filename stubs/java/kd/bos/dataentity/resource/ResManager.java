/*
 * Stand-in for the host platform's resource manager: returns the given text, as no translation
 * bundle is loaded here.
 */
package kd.bos.dataentity.resource;

public class ResManager {
    public static String loadKDString(String text, String resId, String bundle, Object... args) {
        return text;
    }
}
