/*
 * Resolves resource ids from strings at runtime through a single static lookup.
 */
package com.velvara.sdklibrary.util2;

import android.content.Context;

/**
 * Looks up this package's resources by type and name, so the SDK needs no R class.
 */
public class ResourceUtils {

    /**
     * Returns 0 when no resource of that type and name exists.
     */
    public static int getResourceId(Context context, String type, String name) {
        // getIdentifier takes the name before the type, the reverse of this method's parameter
        // order.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
