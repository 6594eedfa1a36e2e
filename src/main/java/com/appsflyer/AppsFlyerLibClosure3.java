package com.appsflyer;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONObject;

final class AppsFlyerLibClosure3
    implements q.e
{
    private AppsFlyerLib appsFlyerLib;
    private Map attributionParams;
    private WeakReference contextRef;

    AppsFlyerLibClosure3(AppsFlyerLib appsflyerlib, Map map, WeakReference weakreference)
    {
        appsFlyerLib = appsflyerlib;
        attributionParams = map;
        contextRef = weakreference;
    }

    @Override
    public final void ॱ(Map<String, String> map)
    {
        for(String s : map.keySet())
        {
            attributionParams.put(s, map.get(s));
        }

        sendAttribution(attributionParams);
        AppsFlyerLib.access$4200(attributionParams);
    }

    @Override
    public final void ˋ(String s)
    {
        if(AppsFlyerLib.ˏॱ != null)
        {
            sendAttribution(attributionParams);
            AppsFlyerLib.ˏॱ.onAttributionFailure(s);
        }
    }

    private void sendAttribution(Map<String, String> map)
    {
        if(contextRef.get() != null)
        {
            String s = (new JSONObject(map)).toString();
            AppsFlyerLib.access$4100((Context)contextRef.get(), "deeplinkAttribution", s);
        }
    }
}
