// Stand-in for FlexibleAdapter 5 (support-library build, not served): items.ISectionable (obfuscated name).
package unnamed;

public interface aii {
    /** setHeader */
    void a(aih header);

    /** getHeader */
    aih c();
}
