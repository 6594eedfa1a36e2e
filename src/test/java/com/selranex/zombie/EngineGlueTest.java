package com.selranex.zombie;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Process;
import android.provider.MediaStore;
import android.provider.Settings;

import com.appsflyer.AppsFlyerLib;
import com.selranex.zombie37.PublishChannel37;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import host.AndroidHost;
import host.PhotoApps;
import standin.GameEngine;

/** Device and app info, UI helpers and platform hooks, photo pick: as the engine calls CppCallJava. */
@RunWith(RobolectricTestRunner.class)
public class EngineGlueTest {

	@Test
	public void deviceAndAppInfo() throws Exception {
		AndroidHost.launch();
		Context app = RuntimeEnvironment.getApplication();
		shadowOf(AccountManager.get(app)).addAccount(new Account("player@gmail.com", "com.google"));

		assertNotNull(CppCallJava.getAndroidId());
		assertEquals(Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID), CppCallJava.getAndroidId());
		assertEquals(AppsFlyerLib.getInstance().getCustomerUserId(), CppCallJava.getDeviceId());
		assertEquals("en", CppCallJava.getLanguage());
		assertEquals("US", CppCallJava.getLocalCountry());
		assertEquals(Build.MODEL, CppCallJava.getDeviceModel());
		assertEquals("1.0.0", CppCallJava.getAppVersionName());
		assertEquals("1", CppCallJava.getAppVersionCode());
		assertTrue(CppCallJava.getHandSetInfo().contains(Build.MODEL + ",Android " + Build.VERSION.RELEASE));
		assertEquals("player@gmail.com", CppCallJava.getDeviceAccountInfo());
		assertTrue(CppCallJava.hasEnoughSpace(1 << 20));
		assertTrue(CppCallJava.isDeviceNetworkAvailable());
		assertEquals(connectivity().getActiveNetworkInfo().getType(), CppCallJava.getNetWorkType());
		assertEquals("Android", CppCallJava.getChannel());
		assertEquals("in_37", CppCallJava.getPublishChannel());
	}

	@Test
	public void withoutNetworkTheTypeIsMinusOne() throws Exception {
		AndroidHost.launch();
		shadowOf(connectivity()).setActiveNetworkInfo(null);
		assertFalse(CppCallJava.isDeviceNetworkAvailable());
		assertEquals(-1, CppCallJava.getNetWorkType());
	}

	@Test
	public void toastClipboardMarketThreadPriorityPlatformHooksAndFinish() throws Exception {
		AndroidHost host = AndroidHost.launch();
		CppCallJava.showToast("Saved");
		assertEquals("Saved", ShadowToast.getTextOfLatestToast());
		CppCallJava.copyTextToPasteBoard("ZB-1234");
		ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("ZB-1234", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		CppCallJava.gotoMarket("market://details?id=com.selranex.zombie37");
		host.settle();
		Intent market = lastStarted(host);
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=com.selranex.zombie37", market.getDataString());
		CppCallJava.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
		assertEquals(Process.THREAD_PRIORITY_BACKGROUND, Process.getThreadPriority(Process.myTid()));

		assertTrue(CppCallJava.needPlatformLogin());
		assertFalse(CppCallJava.needPlatformQuit());
		CppCallJava.doPlatformLoading();
		CppCallJava.doPlatformQuit();
		CppCallJava.doPlatformChangeAccount();
		assertTrue(logged(AbstractPublishChannel.class, "doPlatformLoading"));
		assertTrue(logged(PublishChannel37.class, "37SDK logout, illegal operation"));
		assertTrue(logged(PublishChannel37.class, "37SDK changeAccount, illegal operation"));

		CppCallJava.finishGame();
		host.settle();
		assertNull(host.top());
	}

	@Test
	public void albumPictureIsSavedAndItsPathGoesToTheGame() throws Exception {
		AndroidHost host = AndroidHost.launch();
		int sent = headImages().size();
		CppCallJava.onUploadPhoto(1001, 0, 2);
		host.settle();
		assertEquals(Intent.ACTION_PICK, lastStarted(host).getAction());

		new PhotoApps(host).pick();
		host.settle();
		String path = (String) headImages().get(sent).args.get(0);
		assertEquals(new File(RuntimeEnvironment.getApplication().getFilesDir(), "head_1001_2.png").getAbsolutePath(), path);
		assertArrayEquals(PhotoApps.PICTURE, Files.readAllBytes(new File(path).toPath()));
	}

	@Test
	public void cancelledPickGivesTheGameNothingAndACameraPhotoIsSaved() throws Exception {
		AndroidHost host = AndroidHost.launch();
		PhotoApps photos = new PhotoApps(host);
		int sent = headImages().size();
		CppCallJava.onUploadPhoto(1001, 2, 1);
		host.settle();
		assertEquals(Intent.ACTION_GET_CONTENT, lastStarted(host).getAction());
		photos.cancel();
		host.settle();
		assertEquals(sent, headImages().size());

		CppCallJava.onUploadPhoto(1001, 1, 1);
		host.settle();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, lastStarted(host).getAction());
		photos.shoot();
		host.settle();
		File saved = new File((String) headImages().get(sent).args.get(0));
		assertEquals("head_1001_1.jpg", saved.getName());
		assertTrue(saved.length() > 0);
	}

	private static ConnectivityManager connectivity() {
		return (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	private static Intent lastStarted(AndroidHost host) {
		return host.startedIntents.get(host.startedIntents.size() - 1);
	}

	private static List<GameEngine.Call> headImages() {
		return GameEngine.calls("nativeSendHeadImgUrl");
	}

	private static boolean logged(Class<?> tagClass, String message) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tagClass.getName())) {
			if (item.msg.equals(message)) {
				return true;
			}
		}
		return false;
	}
}
