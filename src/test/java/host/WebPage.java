package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.imageio.ImageIO;

/**
 * The web page in the top activity's WebView, played as the WebView and the page's script would: a WebView runs no
 * JavaScript here, so the page's calls into the object the app injected ("RvSDK") are made by name, and what the app
 * evaluates in the page is read back. Also the device's album and camera apps for the page's file input.
 */
public class WebPage {
	private static final String TAG = "WebPage";
	/** the name the page's script calls the app's object by */
	public static final String BRIDGE = "RvSDK";

	private final AndroidHost host;
	/** the files the app handed back to the page's file input (null: none yet; empty: cancelled) */
	public Uri[] files;
	/** the last photo the album answered */
	public File albumPhoto;

	public WebPage(AndroidHost host) {
		this.host = host;
	}

	/** the WebView of the top activity */
	public WebView webView() {
		Activity top = host.top();
		return top == null ? null : find(top.getWindow().getDecorView());
	}

	/** the address the WebView was told to load */
	public String url() {
		return shadowOf(webView()).getLastLoadedUrl();
	}

	/** fetches the page the WebView was told to load, as the WebView would: "status html" */
	public String load() throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url()).openConnection();
		int status = connection.getResponseCode();
		InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		in.close();
		return status + " " + new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	/** the page's script calls RvSDK.method(args...) */
	public Object call(String method) throws Exception {
		return invoke(method);
	}

	public Object call(String method, String arg) throws Exception {
		return invoke(method, arg);
	}

	public Object call(String method, String arg1, String arg2) throws Exception {
		return invoke(method, arg1, arg2);
	}

	/** the last JavaScript the app evaluated in the page */
	public String evaluated() {
		return shadowOf(webView()).getLastEvaluatedJavascript();
	}

	/** the user allows the app the storage in the system settings (the file input needs it) */
	public void allowStorage() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	/** the user taps the page's file input: the WebView asks its WebChromeClient for files */
	public void chooseFile() {
		files = null;
		Log.i(TAG, "the page's file input is tapped");
		shadowOf(webView()).getWebChromeClient().onShowFileChooser(webView(), new ValueCallback<Uri[]>() {
			@Override
			public void onReceiveValue(Uri[] value) {
				files = value == null ? new Uri[0] : value;
				for (Uri file : files) {
					Log.i(TAG, "the page's file input gets " + file
							+ ("file".equals(file.getScheme()) ? " (" + new File(file.getPath()).length() + " bytes)" : ""));
				}
			}
		}, null);
	}

	/** the user picks an item of the list dialog in front ("Album", "Camera") */
	public void pick(String item) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		CharSequence[] items = dialog == null ? new CharSequence[0] : shadowOf(dialog).getItems();
		for (int i = 0; i < items.length; i++) {
			if (item.contentEquals(items[i])) {
				Log.i(TAG, "pick \"" + item + "\"");
				shadowOf(dialog).clickOnItem(i);
				dialog.dismiss();
				return;
			}
		}
		throw new IllegalStateException("no \"" + item + "\" on a list dialog in front");
	}

	/** the album app: the user picks a width x height photo from the device's pictures */
	public void album(int width, int height) throws Exception {
		Intent request = lastStarted(Intent.ACTION_PICK);
		File photo = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "album_" + width + "x" + height + ".jpg");
		photo.getParentFile().mkdirs();
		ImageIO.write(photo(width, height), "jpg", photo);
		albumPhoto = photo;
		Log.i(TAG, "the album answers " + photo + " (" + photo.length() + " bytes)");
		shadowOf(host.top()).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
	}

	/** the camera app: takes a width x height photo into the Uri it was given */
	public void camera(int width, int height) throws Exception {
		Intent request = lastStarted(MediaStore.ACTION_IMAGE_CAPTURE);
		Uri output = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// written through the descriptor the provider opens (its stream's close needs java.io opened to Robolectric)
		ParcelFileDescriptor descriptor = RuntimeEnvironment.getApplication().getContentResolver().openFileDescriptor(output, "w");
		OutputStream out = new FileOutputStream(descriptor.getFileDescriptor());
		ImageIO.write(photo(width, height), "jpg", out);
		out.close();
		Log.i(TAG, "the camera wrote its photo to " + output);
		shadowOf(host.top()).receiveResult(request, Activity.RESULT_OK, null);
	}

	private Object invoke(String method, String... args) throws Exception {
		Object bridge = shadowOf(webView()).getJavascriptInterface(BRIDGE);
		for (Method m : bridge == null ? new Method[0] : bridge.getClass().getMethods()) {
			if (m.getName().equals(method) && m.getParameterTypes().length == args.length && m.isAnnotationPresent(JavascriptInterface.class)) {
				Log.i(TAG, "the page calls " + BRIDGE + "." + method + Arrays.toString(args));
				return m.invoke(bridge, (Object[]) args);
			}
		}
		throw new IllegalArgumentException("the page can't call " + BRIDGE + "." + method + " with " + args.length + " arguments");
	}

	public Intent lastStarted(String action) {
		for (int i = host.startedIntents.size() - 1; i >= 0; i--) {
			if (action.equals(host.startedIntents.get(i).getAction())) {
				return host.startedIntents.get(i);
			}
		}
		throw new IllegalStateException("nobody asked for " + action);
	}

	// a photo: a colour gradient, so that it doesn't compress to nothing
	private static BufferedImage photo(int width, int height) {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		for (int x = 0; x < width; x += 8) {
			g.setColor(new Color((x * 255 / width), 120, 255 - (x * 255 / width)));
			g.fillRect(x, 0, 8, height);
		}
		g.dispose();
		return image;
	}

	private static WebView find(View view) {
		if (view instanceof WebView) {
			return (WebView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				WebView found = find(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
