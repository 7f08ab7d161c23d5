/*
 * Shared body types. CKRequest matches Form by identity, so return these constants.
 */
package com.elredex.tools.network;

import okhttp3.MediaType;

public class CKMediaType {
    public static final MediaType Json = MediaType.get("application/json");
    public static final MediaType Form = MediaType.get("application/x-www-form-urlencoded");
}
