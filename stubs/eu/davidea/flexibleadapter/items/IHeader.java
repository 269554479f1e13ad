// Stand-in for FlexibleAdapter 5 (support-library build, not served): items.IHeader.
package eu.davidea.flexibleadapter.items;

public interface IHeader {
}
