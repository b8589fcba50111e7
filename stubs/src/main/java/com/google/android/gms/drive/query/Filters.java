// Stand-in for the Google Drive Android API's query Filters: equality and "and".
package com.google.android.gms.drive.query;

import com.google.android.gms.drive.Metadata;
import com.google.android.gms.drive.metadata.SearchableMetadataField;

public final class Filters {

    private Filters() {
    }

    /**
     * Checked here with equals on local Metadata; the library's filters only describe a condition
     * that the Drive service checks.
     */
    public static <T> Filter eq(final SearchableMetadataField<T> field, final T value) {
        return new Filter() {
            @Override
            public boolean matches(Metadata metadata) {
                return value.equals(field.getValue(metadata));
            }
        };
    }

    public static Filter and(final Filter filter, final Filter... filters) {
        return new Filter() {
            @Override
            public boolean matches(Metadata metadata) {
                if (!filter.matches(metadata)) {
                    return false;
                }
                for (Filter other : filters) {
                    if (!other.matches(metadata)) {
                        return false;
                    }
                }
                return true;
            }
        };
    }
}
