/* Stand-in for LitePal (org.litepal, not served by any registry): the base class of this app's
 * table beans. The app only declares beans on it and never saves or queries them, so no
 * persistence member is called and none is provided. */
package org.litepal.crud;

/**
 * Base class of a bean stored as a table row (one column per field).
 */
public class LitePalSupport {
}
