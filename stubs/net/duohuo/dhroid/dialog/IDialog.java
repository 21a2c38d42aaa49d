/* Stand-in for dhroid's dialog.IDialog (the dhroid library is not served by any registry): the
 * dialog/toast helper the app injects. */
package net.duohuo.dhroid.dialog;

import android.content.Context;

public interface IDialog {

	void showToastShort(Context context, String msg);
}
