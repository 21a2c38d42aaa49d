/*
 * Contract for one exit action run against a given Context.
 */
package pc.trafficmap.activity.ui.dialog;

import android.content.Context;

/**
 * 退出
 */
public interface IExitDialog {
    public void exit(Context context);
}
