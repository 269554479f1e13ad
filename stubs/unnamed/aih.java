// Stand-in for FlexibleAdapter 5 (support-library build, not served): items.IHeader (obfuscated name).
package unnamed;

public interface aih {
}
