/*
 * Holds a width and height as plain public fields. It is Serializable so it can be written out
 * along with objects that hold it.
 */
package com.elredex.instake.model;

import java.io.Serializable;

/**
 * Pixel size of a post or story item, used to keep its aspect ratio on screen.
 */
public class DimensionsModel implements Serializable {
    public int height;
    public int width;
}
