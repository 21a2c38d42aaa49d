/* Stand-in for dhroid's dialog.DialogImpl (the dhroid library is not served by any registry): the
 * IDialog bound in the application, showing Android toasts. */
package net.duohuo.dhroid.dialog;

import android.content.Context;
import android.widget.Toast;

public class DialogImpl implements IDialog {

	@Override
	public void showToastShort(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
