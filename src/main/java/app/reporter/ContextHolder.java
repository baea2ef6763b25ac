/*
 * Holds a Context in a public, reassignable field for other code to read.
 */
package app.reporter;

import android.content.Context;

public class ContextHolder {
    public Context context;

    public ContextHolder(Context context) {
        this.context = context;
    }
}
