// Stand-in for the Places SDK (com.google.android.libraries.places; served only as 6.x with Kotlin 2.4 metadata and without FindCurrentPlace): an area to prefer results in.
package com.google.android.libraries.places.api.model;

public interface LocationBias {
}
