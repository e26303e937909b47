/*
 * Creates the Store used by callers, always a new DefaultStore built from the given context.
 */
package app.store;

import android.content.Context;

public class StoreFactory {

    public static Store createStore(Context context) {
        return new DefaultStore(context);
    }
}
