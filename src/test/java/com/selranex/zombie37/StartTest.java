package com.selranex.zombie37;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.appsflyer.AppsFlyerLib;
import com.lanrato.riversdk.common.utils.ApplicationPrefUtils;
import com.lanrato.riversdk.core.ad.ADPlugin;
import com.lanrato.riversdk.core.config.SDKConfig;
import com.selranex.zombie.GameContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import host.AndroidHost;
import standin.PublisherServer;

/** The launcher goes on to the game activity, the SDK init answers status 1, the install is reported. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherStartsGameSdkInitAnswersAndInstallIsReported() throws Exception {
		AndroidHost host = AndroidHost.launch();

		assertTrue(host.top() instanceof ZombieActivity37);
		assertTrue(GameContext.getGamePublisherExt() instanceof PublishChannel37);
		boolean initSucceeded = false;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(PublishChannel37.class.getName())) {
			initSucceeded |= item.msg.equals("37SDK init succeeded");
		}
		assertTrue(initSucceeded);
		assertEquals(SDKConfig.APPFLYER_KEY, AppsFlyerLib.getInstance().getDevKey());

		assertTrue(host.settleUntil(() -> ApplicationPrefUtils.getBoolean(RuntimeEnvironment.getApplication(), ADPlugin.FIRST_RUN_FLAG, false)));
		PublisherServer.Request install = PublisherServer.get().requests("/install").get(0);
		assertEquals(SDKConfig.GAMECODE, install.param("gameCode"));
		assertEquals("googlePlay", install.param("publishPlatForm"));
	}
}
