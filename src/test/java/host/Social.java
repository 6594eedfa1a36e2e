package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The user on the Facebook social center's screen (taps its items, buttons and friends, reads what it shows), and the
 * apps the user installs on the device for sharing (LINE, Messenger).
 */
public class Social {
	private static final String TAG = "Social";
	private final AndroidHost host;

	public Social(AndroidHost host) {
		this.host = host;
	}

	/** the user taps the item on the left with this label: Invite friends, Reward center, My rewards, Gifts */
	public void tab(String label) {
		ListView items = (ListView) view("lv_social_item");
		for (int i = 0; i < items.getChildCount(); i++) {
			TextView text = items.getChildAt(i).findViewById(id("tv_item_text"));
			if (label.contentEquals(text.getText())) {
				Log.i(TAG, "tap item \"" + label + "\"");
				items.performItemClick(items.getChildAt(i), i, i);
				return;
			}
		}
		throw new IllegalStateException("no item \"" + label + "\"");
	}

	/** the user taps the view of this id: iv_facebook_share, iv_line_share, iv_fb_like, iv_question, iv_close,
	 *  btn_social_invite, ctv_select_all, btn_social_receive_gift, btn_social_present_gift */
	public void tap(String idName) {
		Log.i(TAG, "tap " + idName);
		view(idName).performClick();
	}

	/** the user ticks the friend of this name in the friends shown */
	public void check(String friendName) {
		for (View item : items()) {
			TextView name = item.findViewById(id("tv_friends_name"));
			if (name != null && friendName.contentEquals(name.getText())) {
				Log.i(TAG, "check " + friendName);
				item.findViewById(id("cb_friends_selector")).performClick();
				return;
			}
		}
		throw new IllegalStateException("no friend \"" + friendName + "\" shown");
	}

	/** what the screen shows: the player's name, the invited friends, and the texts of the content area's items */
	public List<String> texts() {
		List<String> texts = new ArrayList<String>();
		texts.add(((TextView) view("tv_username")).getText().toString());
		texts.add(((TextView) view("tv_invited_info")).getText().toString());
		for (View item : items()) {
			StringBuilder line = new StringBuilder();
			collect(item, line);
			texts.add(line.toString().trim());
		}
		return texts;
	}

	/** the user installs the app of this package: LINE (jp.naver.line.android), Messenger (com.facebook.orca) */
	public void install(String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
		Log.i(TAG, packageName + " installed");
	}

	// the shown items of the list or grid in the content area
	private List<View> items() {
		List<View> items = new ArrayList<View>();
		AbsListView list = find((ViewGroup) view("fl_content_area"));
		for (int i = 0; list != null && i < list.getChildCount(); i++) {
			items.add(list.getChildAt(i));
		}
		return items;
	}

	private static AbsListView find(ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			AbsListView found = child instanceof AbsListView && child.isShown() ? (AbsListView) child
					: child instanceof ViewGroup ? find((ViewGroup) child) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static void collect(View view, StringBuilder line) {
		if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
			line.append(((TextView) view).getText()).append(' ');
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), line);
			}
		}
	}

	private View view(String idName) {
		Activity screen = host.top();
		View view = screen == null ? null : screen.findViewById(id(idName));
		if (view == null) {
			throw new IllegalStateException("no " + idName + " on the screen in front");
		}
		return view;
	}

	private static int id(String idName) {
		return RuntimeEnvironment.getApplication().getResources().getIdentifier(idName, "id",
				RuntimeEnvironment.getApplication().getPackageName());
	}
}
