package com.fennera.scanner.database;

/**
 * One row of the tag table: a document's path and its tags.
 */
public class TagItem {
    public String mPath;
    public String mTag;
}
