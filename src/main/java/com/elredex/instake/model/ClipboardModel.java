/*
 * Pairs clipboard text with the kind of link it was recognised as, so one value carries both.
 */
package com.elredex.instake.model;

import java.io.Serializable;

public class ClipboardModel implements Serializable {
    public ClipboardType type;
    public String value;

    public ClipboardModel(ClipboardType type, String value) {
        this.type = type;
        this.value = value;
    }
}
