/*
 * Stores the 37Games login state for this SDK on top of the inherited LoginDao. It has two kinds
 * of data. Agreement, terms and user-center values go into a preference file of its own. Google
 * Play and Facebook bind details are put into the in-memory Games37UserInformation singleton and
 * handed to the inherited realtime storage. The getters read those bind details back from the
 * inherited realtime storage name. Callers reach it only through the lazily created singleton from
 * getInstance.
 */
package com.lanrato.riversdk.games37.login.dao;

import android.content.Context;
import android.os.Bundle;

import com.lanrato.riversdk.common.utils.ApplicationPrefUtils;
import com.lanrato.riversdk.core.login.dao.LoginDao;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.games37.model.Games37UserInformation;

import org.json.JSONObject;

/**
 * Singleton DAO; the private constructor forces every caller through getInstance.
 */
public class Games37LoginDao extends LoginDao {

    public static final String TAG = "Japan37LoginDao";

    /**
     * Preference file name for agreement, terms and user-center values. It is not final, so code
     * in this class or a subclass can repoint those getters and setters at another file.
     */
    protected static String RIVERSDK_GAMES37_LOGIN_SP_STORAGE = "RIVERSDK_GAMES37_LOGIN_SP_STORAGE";

    /**
     * volatile so that a thread reading a non-null instance outside the lock sees a fully
     * constructed object.
     */
    private static volatile Games37LoginDao instance = null;

    private Games37LoginDao() {

    }

    /**
     * Double-checked locking. The outer check skips the lock once the instance exists. The inner
     * check stops two threads that both saw null from each building an instance.
     */
    public static Games37LoginDao getInstance() {
        if (instance == null) {
            synchronized (Games37LoginDao.class) {
                if (instance == null) {
                    instance = new Games37LoginDao();
                }
            }
        }
        return instance;
    }

    /**
     * These PREF_ keys are written through setRealtimeBundle in updateUserBindInfo and read by the
     * bind getters at the bottom, so a rename must change both places together.
     */
    protected static final String PREF_IS_BIND_GP = "PREF_IS_BIND_GP";
    protected static final String PREF_GP_NAME = "PREF_GP_NAME";
    protected static final String PREF_GP_ACCOUNT = "PREF_GP_ACCOUNT";
    protected static final String PREF_IS_BIND_FB = "PREF_IS_BIND_FB";
    protected static final String PREF_FB_NAME = "PREF_FB_NAME";
    protected static final String PREF_FB_ACCOUNT = "PREF_FB_ACCOUNT";
    protected static final String PREF_AGREEMENT_STATE = "PREF_AGREEMENT_STATE";
    protected static final String PREF_USER_CENTER = "PREF_USER_CENTER";

    /**
     * Terms keys share the Games37 preference file with the agreement flag but are private to this
     * class.
     */
    private static final String RTERMS_STATE = "RTERMS_STATE";
    private static final String LTERMS_STATE = "LTERMS_STATE";

    /**
     *
     * 用户绑定信息
     */
    public void updateUserBindInfo(Context context, UserType userType, JSONObject dataObject) throws RuntimeException {
        // IS_BIND_GP || IS_BIND_FB
        String isBindGP = dataObject.optString("IS_BIND_GP");
        // optString gives an empty string for a missing key, so absent fields become empty values
        // rather than null. dataObject itself must be non-null, or the first optString throws
        // NullPointerException.
        Games37UserInformation.getInstance().setBindGooglePlay(isBindGP);
        String gpName = dataObject.optString("GP_NAME");
        Games37UserInformation.getInstance().setGpName(gpName);
        String gpAccount = dataObject.optString("GP_ACCOUNT");
        Games37UserInformation.getInstance().setGpAccount(gpAccount);
        String isBindFB = dataObject.optString("IS_BIND_FB");
        Games37UserInformation.getInstance().setBindFacebook(isBindFB);
        String fbName = dataObject.optString("FB_NAME");
        Games37UserInformation.getInstance().setFbName(fbName);
        String fbAccount = dataObject.optString("FB_ACCOUNT");
        Games37UserInformation.getInstance().setFbAccount(fbAccount);

        // record real time data
        Bundle bundle = new Bundle();
        bundle.putString(PREF_IS_BIND_GP, isBindGP);
        bundle.putString(PREF_GP_NAME, gpName);
        bundle.putString(PREF_GP_ACCOUNT, gpAccount);
        bundle.putString(PREF_IS_BIND_FB, isBindFB);
        bundle.putString(PREF_FB_NAME, fbName);
        bundle.putString(PREF_FB_ACCOUNT, fbAccount);

        // Goes through getInstance, which is this same singleton, so the call is equivalent to
        // calling it on this.
        Games37LoginDao.getInstance().setRealtimeBundle(context, bundle);
    }

    public void setAgreementState(Context context, boolean state) {
        ApplicationPrefUtils.setBoolean(context, RIVERSDK_GAMES37_LOGIN_SP_STORAGE, PREF_AGREEMENT_STATE, state);
    }

    public boolean getAgreementState(Context context){
        // Returns false until setAgreementState has written a value.
        return ApplicationPrefUtils.getBoolean(context,RIVERSDK_GAMES37_LOGIN_SP_STORAGE,PREF_AGREEMENT_STATE, false);
    }

    public void setRTermsState(Context context, int state) {
        ApplicationPrefUtils.setInt(context, RIVERSDK_GAMES37_LOGIN_SP_STORAGE, RTERMS_STATE, state);
    }

    public int getRTermsState(Context context){
        // Defaults to 1 when no value has been stored.
        return ApplicationPrefUtils.getInt(context,RIVERSDK_GAMES37_LOGIN_SP_STORAGE,RTERMS_STATE,1);
    }

    /**
     * Writes the LTERMS_STATE key that getLTermsState reads, despite the singular "Term" in the
     * name.
     */
    public void setLTermState(Context context, int state) {
        ApplicationPrefUtils.setInt(context, RIVERSDK_GAMES37_LOGIN_SP_STORAGE, LTERMS_STATE, state);
    }

    public int getLTermsState(Context context){
        return ApplicationPrefUtils.getInt(context,RIVERSDK_GAMES37_LOGIN_SP_STORAGE,LTERMS_STATE,1);
    }

    public void setUserCenterUrl(Context context, String url){
        ApplicationPrefUtils.setString(context,RIVERSDK_GAMES37_LOGIN_SP_STORAGE,PREF_USER_CENTER,url);
    }

    public String getUserCenterUrl(Context context) {
        // Returns an empty string when no URL has been saved.
        return ApplicationPrefUtils.getString(context, RIVERSDK_GAMES37_LOGIN_SP_STORAGE, PREF_USER_CENTER, "");
    }

    public String isBindGooglePlay(Context context) {
        // Bind flags are strings, not booleans. This one defaults to "0" if the key was never
        // stored, while the name and account getters default to "".
        return ApplicationPrefUtils.getString(context, RIVERSDK_REALITIME_LOGIN_SP_STORAGE, PREF_IS_BIND_GP, "0");
    }

    public String getGPName(Context context) {
        return ApplicationPrefUtils.getString(context, RIVERSDK_REALITIME_LOGIN_SP_STORAGE, PREF_GP_NAME, "");
    }

    public String getGPAccount(Context context) {
        return ApplicationPrefUtils.getString(context, RIVERSDK_REALITIME_LOGIN_SP_STORAGE, PREF_GP_ACCOUNT, "");
    }

    public String isBindFacebook(Context context) {
        return ApplicationPrefUtils.getString(context, RIVERSDK_REALITIME_LOGIN_SP_STORAGE, PREF_IS_BIND_FB, "0");
    }

    public String getFBName(Context context) {
        return ApplicationPrefUtils.getString(context, RIVERSDK_REALITIME_LOGIN_SP_STORAGE, PREF_FB_NAME, "");
    }

    public String getFBAccount(Context context) {
        return ApplicationPrefUtils.getString(context, RIVERSDK_REALITIME_LOGIN_SP_STORAGE, PREF_FB_ACCOUNT, "");
    }

}
