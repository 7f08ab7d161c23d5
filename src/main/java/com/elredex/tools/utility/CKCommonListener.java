/*
 * A callback that takes no arguments and returns nothing.
 */
package com.elredex.tools.utility;

public interface CKCommonListener {
    void run();
}
