// Stand-in for the Google Drive Android API's SortableMetadataField: a metadata field a query can
// sort by, read from an item's Metadata.
package com.google.android.gms.drive.metadata;

import com.google.android.gms.drive.Metadata;

public interface SortableMetadataField<T extends Comparable<T>> {

    T getValue(Metadata metadata);
}
