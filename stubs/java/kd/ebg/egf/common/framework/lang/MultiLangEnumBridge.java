/*
 * Stand-in for the host platform's multi-language text holder: keeps a text with its resource id
 * and bundle and returns the text unchanged.
 */
package kd.ebg.egf.common.framework.lang;

public class MultiLangEnumBridge {
    private final String text;

    public MultiLangEnumBridge(String text, String resId, String bundle) {
        this.text = text;
    }

    public String loadKDString() {
        return text;
    }
}
