/*
 * An empty marker class with no fields or methods, so only its type carries meaning.
 */
package com.elredex.instake.section.Media;

public class MediaSaveEvent {
}
