// Stand-in for Google Play services' OAuth scope type, handed to the client builder.
package com.google.android.gms.common.api;

public final class Scope {
}
