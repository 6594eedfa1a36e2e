/*
 * Lists account kinds and maps stored type strings back to them.
 */
package com.lanrato.riversdk.core.login.model;

import com.lanrato.riversdk.common.utils.StringVerifyUtil;

public enum UserType {
	NULL_TYPE, // 空
	NORMAL_TYPE, // 普通账号
	ANYNOMOUS_TYPE, // 游客登录
	FACEBOOK_TYPE, // facbook
	GOOGLE_TYPE, // google
	TWITTER_TYPE, // twitter
	HUAWEI_TYPE,
	MIGRATE_CODE; // 临时code登录
	
	// 将userType转成Type,游客，facebook, google, twitter
	public static UserType toUserType(String thisUserType){
		UserType userType;
		try {
			if(StringVerifyUtil.isEmpty(thisUserType)){
				userType = NULL_TYPE;
			}else{
				userType =  valueOf(thisUserType);
			}			
		}catch (Exception e){
			// valueOf is case-sensitive, so any unmatched text, such as "google", falls back to
			// NORMAL_TYPE instead of failing.
			userType = NORMAL_TYPE;
		}		
		return userType;
	}
	
	
}
