/*
 * Sets the app's display language and reports build settings to a server. configSDKLocale maps a
 * numeric code to a Locale and applies it to the context's resources. configAppLanguage maps a
 * locale string to a short language tag stored on the UserInformation singleton. uploadADParams
 * gathers SDKConfig fields, package details and the product ID into one Bundle, posts it, and
 * toasts the outcome. The methods share no state here and need no call order.
 */
package com.lanrato.riversdk.core.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.PackageUtil;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.StringVerifyUtil;
import com.lanrato.riversdk.common.utils.ToastUtil;
import com.lanrato.riversdk.core.callback.NetCallback;
import com.lanrato.riversdk.core.config.SDKConfig;
import com.lanrato.riversdk.core.model.RequestEntity;
import com.lanrato.riversdk.core.model.SDKInformation;
import com.lanrato.riversdk.core.model.UserInformation;
import com.lanrato.riversdk.core.net.DoRequestUtil;

import java.lang.reflect.Field;
import java.util.Locale;

import org.json.JSONObject;

public class SDKUtil {
	public static final String TAG = "SDKUtil";
	
	/**
	 * 切换应用资源的语言，并返回配置信息
	 * @param sdkLocale 语言编号
	 */
	public static Configuration configSDKLocale(Context context, int sdkLocale) {
		LogHelper.i(TAG, "configSDKLocale sdkLocale:" + sdkLocale);

		Resources resources = context.getResources();
		Configuration configuration = resources.getConfiguration();
		DisplayMetrics dm = resources.getDisplayMetrics();
		// Codes 1 to 14 each pick one locale; for example, 4 gives vi_VN and 11 gives pt_PT. Any
		// other code leaves the current locale in place, but the configuration is still re-applied
		// below.
		switch (sdkLocale) {
		case 1:
			configuration.locale = Locale.SIMPLIFIED_CHINESE;
			break;
		case 2:
			configuration.locale = Locale.US;
			break;
		case 3:
			configuration.locale = Locale.TAIWAN;
			break;
		case 4:
			configuration.locale = new Locale("vi", "VN");
			break;
		case 5:
			configuration.locale = new Locale("th", "TH");
			break;
		case 6:
			configuration.locale = Locale.KOREA;
			break;
		case 7:
			configuration.locale = Locale.TRADITIONAL_CHINESE;
			break;
		case 8:
			configuration.locale = Locale.JAPAN;
			break;
		case 9:
			configuration.locale = Locale.FRANCE;
			break;
		case 10:
			configuration.locale = Locale.GERMANY;
			break;
		case 11:
			configuration.locale = new Locale("pt", "PT");
			break;
		case 12:
			configuration.locale = new Locale("es", "ES");
			break;
		case 13:
			configuration.locale = new Locale("ru", "RU");
			break;
		case 14:
			configuration.locale = new Locale("tr", "TR");
			break;
		default:
			break;
		}

		// The Configuration came from these resources and was changed in place, so this call makes
		// later lookups through this context use the new locale; the same object is returned.
		resources.updateConfiguration(configuration, dm);
		return configuration;
	}

	public static void configAppLanguage(String language, String locale) {
		LogHelper.i(TAG, "configAppLanguage language:" + language + " locale:" + locale);
		// An empty locale leaves the stored language unchanged. Matching is by substring in this
		// order, so zh_TW, zh_HK and zh_MO all give tw, zh_CN gives zh and ja_JP gives jp, while a
		// bare ja matches nothing and falls back to language.
		if (StringVerifyUtil.isNotEmpty(locale)) {
			if (locale.contains("zh") && locale.contains("TW")) {
				//台湾-主要推tw
				UserInformation.getInstance().setAppLanguage("tw");
			} else if (locale.contains("zh") && locale.contains("HK")) {
				//香港-主要推tw
				UserInformation.getInstance().setAppLanguage("tw");
			} else if (locale.contains("zh") && locale.contains("MO")) {
				//澳门-主要推tw
				UserInformation.getInstance().setAppLanguage("tw");
			} else if (locale.contains("en")) {
				//英文-主要推en
				UserInformation.getInstance().setAppLanguage("en");
			} else if (locale.contains("th")) {
				//泰语-主要推th
				UserInformation.getInstance().setAppLanguage("th");
			} else if (locale.contains("vi")) {
				//越南语-主要推vi
				UserInformation.getInstance().setAppLanguage("vi");
			} else if (locale.contains("zh") && locale.contains("CN")) {
				//中文-主要推zh
				UserInformation.getInstance().setAppLanguage("zh");
			}  else if (locale.contains("ja") && locale.contains("JP")) {
				//日文-主要推jp
				UserInformation.getInstance().setAppLanguage("jp");
			} else {
				// A locale outside the list, such as fr_FR, stores the caller's language argument
				// as given.
				UserInformation.getInstance().setAppLanguage(language);
			}
		}
	}

	public static void uploadADParams(final Activity activity, String platformId) {
		// Every declared field of SDKConfig becomes one request entry, keyed by a string resource
		// named after the field.
		Field[] fileds = SDKConfig.class.getDeclaredFields();
		int len = fileds.length;

		Bundle requestBundle = new Bundle();
		try {
			for(int i = 0; i < len; i++) {
				Field field = fileds[i];
				String fieldName = field.getName();
				String objValue = field.get(fieldName) == null ? "" : field.get(field).toString();

				// A field named KEY reads the resource PARAMS_KEY, and that resource's text
				// becomes the bundle key.
				String strParams = activity.getString(ResourceUtils.getStringId(activity,"PARAMS_" + fieldName));
				requestBundle.putString(strParams, objValue);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		Bundle paramsBundle = requestBundle;

		String appType = "2";
		String appPackageName = activity.getPackageName();
		// platformId is sent under both platformId and curPlatformId, and the package name under
		// both appPackageName and APP_PACKAGE_NAME; appType is always 2.
		paramsBundle.putString("platformId", platformId);
		paramsBundle.putString("appType", appType);
		paramsBundle.putString("curPlatformId", platformId);
		paramsBundle.putString("appPackageName", appPackageName);
		paramsBundle.putString("gameId", SDKInformation.getInstance().getSdkConfigMap().getStringData("PRODUCTID"));

		paramsBundle.putString("APP_PACKAGE_NAME", appPackageName);
		paramsBundle.putString("APP_NAME", PackageUtil.getApplicationName(activity));
		String keyParams = activity.getString(ResourceUtils.getStringId(activity,"PARAMS_FACEBOOK_KEYHASH"));
		paramsBundle.putString(keyParams, PackageUtil.getKeyHash(activity));
		keyParams = activity.getString(ResourceUtils.getStringId(activity,"PARAMS_LAUNCHER_ACTIVITY"));
		paramsBundle.putString(keyParams, PackageUtil.getLauncherActivity(activity));

		RequestEntity httpRequestEntity = new RequestEntity(paramsBundle);


		String reportUrl = "https://report.example/index.php?c=gameParams-checkParams&a=receiveParams";
		// Success ignores the response body and shows a fixed confirmation toast, while failure
		// toasts and logs the error text.
		DoRequestUtil.getInstance().doPostRequest(activity, reportUrl, httpRequestEntity, new NetCallback<JSONObject>() {
			@Override
			public void callbackSuccess(JSONObject response) {
				ToastUtil.toastByData(activity, "上报成功！");
			}

			@Override
			public void callbackError(String error) {
				ToastUtil.toastByData(activity, error);
				LogHelper.e(TAG, "uploadADParams callbackError msg=" + error);
			}
		});
	}
}
