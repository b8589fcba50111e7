// Stand-in for the Google Drive Android API's MetadataBuffer: the items a query found.
package com.google.android.gms.drive;

import java.util.Iterator;
import java.util.List;

public class MetadataBuffer implements Iterable<Metadata> {

    private final List<Metadata> items;

    MetadataBuffer(List<Metadata> items) {
        this.items = items;
    }

    @Override
    public Iterator<Metadata> iterator() {
        return items.iterator();
    }

    /** Lets go of the items; the buffer is empty afterwards. */
    public void release() {
        items.clear();
    }
}
