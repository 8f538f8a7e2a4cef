/*
 * A plain holder with public fields; nothing here checks the link or title.
 */
package com.galbevia.android.models;

/**
 * A created share link and the title to share it with.
 */
public class ShareData {
    public String link;
    public String title;
}
