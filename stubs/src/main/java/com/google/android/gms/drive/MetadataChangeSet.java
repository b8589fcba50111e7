// Stand-in for the Google Drive Android API's MetadataChangeSet: the metadata of an item to create.
package com.google.android.gms.drive;

/**
 * Keeps only title, MIME type and starred, while the real builder also sets a description.
 */
public class MetadataChangeSet {

    final String title;
    final String mimeType;
    final boolean starred;

    private MetadataChangeSet(String title, String mimeType, boolean starred) {
        this.title = title;
        this.mimeType = mimeType;
        this.starred = starred;
    }

    public static class Builder {
        private String title;
        private String mimeType;
        private boolean starred;

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMimeType(String mimeType) {
            this.mimeType = mimeType;
            return this;
        }

        public Builder setStarred(boolean starred) {
            this.starred = starred;
            return this;
        }

        public MetadataChangeSet build() {
            return new MetadataChangeSet(title, mimeType, starred);
        }
    }
}
