/*
 * Request verbs. CKHttpClient attaches a body only for POST.
 */
package com.elredex.tools.network;

public enum CKHTTPMethod {
    GET,
    POST,
}
