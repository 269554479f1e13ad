// Stand-in for FlexibleAdapter 5 (support-library build, not served): items.IFilterable.
package eu.davidea.flexibleadapter.items;

public interface IFilterable {
    boolean filter(String constraint);
}
