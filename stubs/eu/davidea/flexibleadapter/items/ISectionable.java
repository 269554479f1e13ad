// Stand-in for FlexibleAdapter 5 (support-library build, not served): items.ISectionable.
package eu.davidea.flexibleadapter.items;

public interface ISectionable {
    void setHeader(IHeader header);

    IHeader getHeader();
}
