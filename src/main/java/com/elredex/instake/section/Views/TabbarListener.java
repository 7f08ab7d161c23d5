/*
 * Receives the index of the tapped tab, 0 or 1, from TabbarHolder.
 */
package com.elredex.instake.section.Views;

public interface TabbarListener {
    void selected(int index);
}
