package org.litepal.crud;

/**
 * Stand-in for LitePal's DataSupport (the base class of its stored models). No member of it is
 * called in the app, so it has none.
 */
public class DataSupport {
}
