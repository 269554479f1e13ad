// Stand-in for FlexibleAdapter 5 (support-library build, not served): items.IFilterable (obfuscated name).
package unnamed;

public interface aif {
    /** filter */
    boolean a(String constraint);
}
