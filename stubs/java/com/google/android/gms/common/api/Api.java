// Stand-in for Play services' Api: a marker for the API a GoogleApiClient is built with.
package com.google.android.gms.common.api;

public final class Api {
}
