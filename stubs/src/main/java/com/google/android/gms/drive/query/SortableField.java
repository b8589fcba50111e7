// Stand-in for the Google Drive Android API's SortableField: the fields queries sort by.
package com.google.android.gms.drive.query;

import com.google.android.gms.drive.Metadata;
import com.google.android.gms.drive.metadata.SortableMetadataField;

import java.util.Date;

public final class SortableField {

    public static final SortableMetadataField<Date> MODIFIED_DATE =
            new SortableMetadataField<Date>() {
                @Override
                public Date getValue(Metadata metadata) {
                    return metadata.getModifiedDate();
                }
            };

    private SortableField() {
    }
}
