// Stand-in for GoogleDirectionLibrary's Direction: the Directions API answer that a DirectionCallback receives (the
// app reads nothing from it), so the app's code runs under Robolectric.
package com.akexorcist.googledirection.model;

public class Direction {
}
