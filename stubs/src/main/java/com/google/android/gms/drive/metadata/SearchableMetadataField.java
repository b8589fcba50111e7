// Stand-in for the Google Drive Android API's SearchableMetadataField: a metadata field a query
// can filter on, read from an item's Metadata.
package com.google.android.gms.drive.metadata;

import com.google.android.gms.drive.Metadata;

public interface SearchableMetadataField<T> {

    T getValue(Metadata metadata);
}
