package com.fennera.scanner.database;

/**
 * One scan of the history: its content, type label and image URI.
 */
public class BarCodeItem {
    public String mContent;
    public String mType;
    public String mImagePath;
}
