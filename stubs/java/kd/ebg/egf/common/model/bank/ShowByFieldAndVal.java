/*
 * Stand-in for the host platform: a show condition on a configuration item, a field and the value
 * it must have ("!" before the value: must not have).
 */
package kd.ebg.egf.common.model.bank;

public class ShowByFieldAndVal {
    private final String field;
    private final String value;

    public ShowByFieldAndVal(String field, String value) {
        this.field = field;
        this.value = value;
    }

    @Override
    public String toString() {
        return field + "=" + value;
    }
}
