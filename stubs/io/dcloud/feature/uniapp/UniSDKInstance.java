// Stand-in for the uni-app host's page instance: it hands the module the page's Context.
package io.dcloud.feature.uniapp;

import android.content.Context;

public class UniSDKInstance {
    private final Context context;

    public UniSDKInstance(Context context) { this.context = context; }
    public Context getContext() { return context; }
}
