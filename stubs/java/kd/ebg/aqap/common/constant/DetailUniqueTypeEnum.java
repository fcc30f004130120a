/*
 * Stand-in for the host platform: the value types a detail uniqueness rule compares by.
 */
package kd.ebg.aqap.common.constant;

public enum DetailUniqueTypeEnum {
    STRING("String"), BIGDECIMAL("BigDecimal");

    private final String type;

    DetailUniqueTypeEnum(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
