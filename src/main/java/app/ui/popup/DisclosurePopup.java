/*
 * Builds a full-screen, dimmed, focusable popup from a fixed layout. The constructor inflates the
 * layout and passes the caller's click listener to the entrance button. showAt positions the
 * entrance icon in the top-right corner and then shows the window at the bottom of the anchor's
 * window. dismiss closes the most recently shown window.
 */
package app.ui.popup;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.mb.library.app.App;

import de.com.belvonor.android.R;

public class DisclosurePopup {
	protected Context context;
	protected View contentView;
	protected PopupWindow popup;
	private ImageView entranceIcon;

	protected LayoutInflater inflater;


	public DisclosurePopup(Context context, View.OnClickListener listener) {
		this.context = context;
		inflater = LayoutInflater.from(context);

		setUpView(listener);
	}

	private void setUpView(View.OnClickListener listener) {
		contentView = inflater.inflate(R.layout.first_disclosure_pop, null);
		contentView.findViewById(R.id.edit_disclosure_entrance_button).setOnClickListener(listener);


		// The icon's layout params are replaced on every showAt, so anything set on it in the
		// layout XML is overridden there.
		entranceIcon = (ImageView) contentView.findViewById(R.id.edit_disclosure_entrance1);
	}

	public void showAt(View mEditTitleTextView, int paddingTop) {

		// With a null anchor nothing is created or shown, and a later dismiss acts only on a
		// window from an earlier call.
		if (mEditTitleTextView == null) {
			return;
		}

		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The top margin is the caller's value in pixels; the right margin is 3 dp, e.g. 6 px at
		// density 2.0.
		param.setMargins(0, paddingTop, (int) (3 * App.density), 0);
		param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		entranceIcon.setLayoutParams(param);

		// The window is focusable, so it takes key input, including back.
		popup = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		Drawable dr = context.getResources().getDrawable(R.color.dm_black_alpha80);
		popup.setBackgroundDrawable(dr);

		popup.update();
		popup.showAtLocation(mEditTitleTextView, Gravity.BOTTOM, 0, 0);

	}


	public void dismiss() {
		if (popup != null) {
			popup.dismiss();
		}
	}
}
