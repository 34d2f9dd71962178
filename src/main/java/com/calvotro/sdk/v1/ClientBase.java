/*
 * Holds an Android Context in a protected field for subclasses to use.
 */
package com.calvotro.sdk.v1;

import android.content.Context;
import android.net.Uri;

public abstract class ClientBase {
    protected final Context context;

    public ClientBase(Context context, Uri uri) {
        this.context = context;
    }
}
