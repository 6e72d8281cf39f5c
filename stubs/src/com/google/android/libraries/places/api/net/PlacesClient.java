// Stand-in for Google Places SDK's PlacesClient: the SDK is not served here in a usable version (6.x pulls
// Jetpack Compose). The app only keeps the client; it makes no place requests, so it has no members.
package com.google.android.libraries.places.api.net;

/** Client handed out by Places.createClient once the SDK is initialised. */
public class PlacesClient {
}
