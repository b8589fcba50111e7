// Stand-in for the Google Drive Android API's SearchableField: the fields queries filter on.
package com.google.android.gms.drive.query;

import com.google.android.gms.drive.Metadata;
import com.google.android.gms.drive.metadata.SearchableMetadataField;

/**
 * Has only MIME_TYPE and TRASHED; the real class also has TITLE and STARRED.
 */
public final class SearchableField {

    public static final SearchableMetadataField<String> MIME_TYPE =
            new SearchableMetadataField<String>() {
                @Override
                public String getValue(Metadata metadata) {
                    return metadata.getMimeType();
                }
            };

    public static final SearchableMetadataField<Boolean> TRASHED =
            new SearchableMetadataField<Boolean>() {
                @Override
                public Boolean getValue(Metadata metadata) {
                    return metadata.isTrashed();
                }
            };

    private SearchableField() {
    }
}
