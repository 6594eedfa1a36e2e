/*
 * Records where an inbound Intent came from and keeps the result in the shared UserInformation
 * singleton. A non-null data URI is saved as the deep link URL, and a source flag from 1 to 3 is
 * set by checking three things in order: a bolts app-link target, then whether the URI text
 * contains "google", then whether it contains "line".
 */
package com.lanrato.riversdk.core.controler;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import bolts.AppLinks;

import com.lanrato.riversdk.core.model.UserInformation;

/**
 * 处理外部跳转进入的 Intent，记录 deeplink 信息
 */
public class IntentRequest {
	 public static void handleInboundIntent(Activity activity, Intent intent) {
         Uri applink =AppLinks.getTargetUrlFromInboundIntent(activity,intent);
        if (intent!=null){
        	Uri intentUri=intent.getData();
        	if (intentUri!=null){
        		UserInformation.getInstance().setDeepLinkURL(activity.getApplicationContext(), intentUri.toString());
        	}
        }

		 // The order of these checks decides ties: an app-link target wins over both text checks,
		 // and a URI containing both "google" and "line" gets flag 2. If none match, no flag is
		 // written.
		 if (applink!=null){
			 //facebook
			UserInformation.getInstance().setDeeplinkFlag(activity.getApplicationContext(), 1);
		 }else if (isGoogleDeepLink(intent)){
			 //google
			 UserInformation.getInstance().setDeeplinkFlag(activity.getApplicationContext(), 2);
		 }else   if (isLineDeepLink(intent)){
			 //line
			UserInformation.getInstance().setDeeplinkFlag(activity.getApplicationContext(), 3);
		 }
    }
	 
	 private static boolean isGoogleDeepLink(Intent intent){
		 Uri intentUri=intent.getData();
		 if (intentUri!=null){
			 String uriStr=intentUri.toString();
			 // This is a plain substring test on the whole URI text, so "google" anywhere counts,
			 // in the host, the path or the query.
			 return uriStr.contains("google");
		 }else
			 return false;
	 }
	 private static boolean isLineDeepLink(Intent intent){
		 Uri intentUri=intent.getData();
		 if (intentUri!=null){
			 String uriStr=intentUri.toString();
			 // This is the same substring test, so any URI text that contains these four letters
			 // returns true.
			 return uriStr.contains("line");
		 }else
			 return false;
	 }
}
