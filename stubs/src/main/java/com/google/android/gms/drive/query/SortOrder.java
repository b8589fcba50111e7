// Stand-in for the Google Drive Android API's SortOrder: the fields a query's results are sorted by.
package com.google.android.gms.drive.query;

import com.google.android.gms.drive.Metadata;
import com.google.android.gms.drive.metadata.SortableMetadataField;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class SortOrder implements Comparator<Metadata> {

    private final List<Comparator<Metadata>> keys;

    private SortOrder(List<Comparator<Metadata>> keys) {
        this.keys = keys;
    }

    @Override
    public int compare(Metadata a, Metadata b) {
        for (Comparator<Metadata> key : keys) {
            int order = key.compare(a, b);
            if (order != 0) {
                return order;
            }
        }
        return 0;
    }

    public static class Builder {
        private final List<Comparator<Metadata>> keys = new ArrayList<>();

        /**
         * Only descending sorts exist here; the library's Builder also offers addSortAscending.
         */
        public <T extends Comparable<T>> Builder addSortDescending(final SortableMetadataField<T> field) {
            keys.add(new Comparator<Metadata>() {
                @Override
                public int compare(Metadata a, Metadata b) {
                    return field.getValue(b).compareTo(field.getValue(a));
                }
            });
            return this;
        }

        public SortOrder build() {
            return new SortOrder(keys);
        }
    }
}
