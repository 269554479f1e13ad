/*
 * Declares fourteen event kinds as plain enum constants, with no fields or methods.
 */
package unnamed;

public enum EventType {

    CHANGE,
    NO_MORE_LOAD,
    FILTER,
    UNDO,
    ADD_SUB_ITEM,
    REM_SUB_ITEM,
    MOVE,
    LINK,
    UNLINK,
    SELECTION,
    MERGE,
    SPLIT,
    EXPANDED,
    COLLAPSED,
    ;

}
