/*
 * Holds a size as display text plus its numeric value; toString joins value and unit with no
 * space, e.g. 1.23GB.
 */
package unnamed;

/**
 * A size split for display: value "1.23", unit "GB", and the number as a float.
 */
public class FormattedSize {

    public String unit;
    public String value;
    public float size;

    public FormattedSize(String unit, String value, float size) {
        this.unit = unit;
        this.value = value;
        this.size = size;
    }

    @Override
    public String toString() {
        return value + unit;
    }
}
