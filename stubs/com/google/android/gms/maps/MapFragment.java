// Stand-in for the Google Maps SDK (not served): the app only uses its class name.
package com.google.android.gms.maps;

public class MapFragment extends android.app.Fragment {
}
