package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import org.robolectric.Robolectric;

import java.io.ByteArrayInputStream;
import java.util.Base64;

/**
 * The device's photo apps (gallery, camera, file picker): the program opens one for a picture, the user picks or
 * takes one (or backs out), and the answer reaches the activity that asked, as Android delivers it.
 */
public class PhotoApps {
	private static final String TAG = "PhotoApps";
	/** the picture in the gallery: a 1x1 PNG */
	public static final byte[] PICTURE = Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==");

	private final AndroidHost host;

	public PhotoApps(AndroidHost host) {
		this.host = host;
		Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
	}

	/** the user picks the gallery's picture in the gallery or file picker; answers its content uri */
	public Uri pick() {
		Uri uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1");
		shadowOf(host.top().getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(PICTURE));
		answer(Activity.RESULT_OK, new Intent().setData(uri));
		return uri;
	}

	/** the user takes a photo: the camera answers a small bitmap in the "data" extra */
	public void shoot() {
		answer(Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888)));
	}

	/** the user backs out of the photo app */
	public void cancel() {
		answer(Activity.RESULT_CANCELED, null);
	}

	private void answer(int resultCode, Intent data) {
		for (int i = host.startedIntents.size() - 1; i >= 0; i--) {
			Intent request = host.startedIntents.get(i);
			String action = request.getAction();
			if (Intent.ACTION_PICK.equals(action) || Intent.ACTION_GET_CONTENT.equals(action) || MediaStore.ACTION_IMAGE_CAPTURE.equals(action)) {
				Log.i(TAG, "the photo app answers " + host.top().getClass().getName() + " (result " + resultCode + ")");
				shadowOf(host.top()).receiveResult(request, resultCode, data);
				return;
			}
		}
		throw new IllegalStateException("no photo app was opened");
	}

	/** the gallery's side of MediaStore: each picture is a PNG (its bytes are registered with the resolver by pick) */
	public static class MediaProvider extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return "image/png";
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}
}
