/*
 * Pagination marker from a JSON response: whether more pages exist, and the cursor to request the
 * next one.
 */
package com.elredex.instake.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PageInfo implements Serializable {

    @SerializedName("has_next_page")
    public boolean hasNextPage;

    @SerializedName("end_cursor")
    public String endCursor;

}
