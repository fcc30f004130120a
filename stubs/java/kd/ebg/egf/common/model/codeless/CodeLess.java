/*
 * Stand-in for the host platform: a low-code packing template, text with ${name} placeholders.
 */
package kd.ebg.egf.common.model.codeless;

public class CodeLess {
    private final String template;

    public CodeLess(String template) {
        this.template = template;
    }

    public String getTemplate() {
        return template;
    }
}
