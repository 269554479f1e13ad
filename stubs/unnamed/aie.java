// Stand-in for FlexibleAdapter 5 (support-library build, not served): items.IExpandable (obfuscated name).
package unnamed;

import java.util.List;

public interface aie {
    /** isExpanded */
    boolean c();

    /** setExpanded */
    void a(boolean expanded);

    /** getExpansionLevel */
    int d();

    /** getSubItems */
    List e();
}
