// Stand-in for the Google Drive Android API's query Filter: a condition on an item's metadata.
package com.google.android.gms.drive.query;

import com.google.android.gms.drive.Metadata;

public interface Filter {

    boolean matches(Metadata metadata);
}
