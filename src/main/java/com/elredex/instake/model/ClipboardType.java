/*
 * The two kinds of clipboard content the app tells apart: a post or a story.
 */
package com.elredex.instake.model;

public enum ClipboardType {
    Post, Story
}
