// Stand-in for the Google Drive Android API's Query: filters that every item found must match,
// and the order the items come in.
package com.google.android.gms.drive.query;

import com.google.android.gms.drive.Metadata;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Query {

    private final List<Filter> filters;
    private final SortOrder sortOrder;

    private Query(List<Filter> filters, SortOrder sortOrder) {
        this.filters = filters;
        this.sortOrder = sortOrder;
    }

    /** The given items that match every filter, in the sort order (used by DriveResourceClient). */
    public List<Metadata> select(List<Metadata> items) {
        List<Metadata> found = new ArrayList<>();
        for (Metadata item : items) {
            if (matches(item)) {
                found.add(item);
            }
        }
        if (sortOrder != null) {
            Collections.sort(found, sortOrder);
        }
        return found;
    }

    private boolean matches(Metadata item) {
        for (Filter filter : filters) {
            if (!filter.matches(item)) {
                return false;
            }
        }
        return true;
    }

    public static class Builder {
        private final List<Filter> filters = new ArrayList<>();
        private SortOrder sortOrder;

        public Builder addFilter(Filter filter) {
            filters.add(filter);
            return this;
        }

        public Builder setSortOrder(SortOrder sortOrder) {
            this.sortOrder = sortOrder;
            return this;
        }

        public Query build() {
            return new Query(filters, sortOrder);
        }
    }
}
