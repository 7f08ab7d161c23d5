/*
 * Runs on the main thread after a CKRequest finishes, whether it succeeded or failed.
 */
package com.elredex.tools.network;

public interface CKHttpListener {
    void run(CKRequest request);
}
