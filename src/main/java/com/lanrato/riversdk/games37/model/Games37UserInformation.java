/*
 * Holds a process-wide cache of the current user's Google Play and Facebook binding flags, display
 * names and account strings, each loaded lazily from Games37LoginDao. A getter asks the DAO only
 * when its cached value is empty and both a context and the DAO are present, then keeps the
 * answer. init must therefore be called with a Context before any getter can load; until then
 * getters return empty strings. Setters overwrite the cache directly, and resetUserInformation
 * empties the fields so later getters read the DAO again.
 */
package com.lanrato.riversdk.games37.model;

import android.content.Context;

import com.lanrato.riversdk.common.utils.StringVerifyUtil;
import com.lanrato.riversdk.games37.login.dao.Games37LoginDao;

public class Games37UserInformation
{
    public static final String TAG = "Games37UserInformation";

    /**
     * volatile lets the double-checked locking in getInstance hand other threads a fully built
     * object.
     */
    private  static volatile Games37UserInformation instance;
    /**
     * Zero-length array used only as the monitor while the singleton is created.
     */
    private static byte lock[] = new byte[0];

    private Context mContext;
    private Games37LoginDao mLoginDao;
    private boolean isInit = false;
    /**
     * An empty string means the value is not loaded. Getters retry the DAO on every call while the
     * value stays empty.
     */
    private String isBindGooglePlay = "";
    private String isBindFacebook = "";

    private String gpName = "";
    private String fbName = "";

    private String gpAccount = "";
    private String fbAccount = "";

    private String twAccount = "";

    private Games37UserInformation()
    {
        mLoginDao = Games37LoginDao.getInstance();
    }

    public static Games37UserInformation getInstance()
    {
        if(instance == null)
        {
            synchronized(lock)
            {
                if(instance == null)
                {
                    instance = new Games37UserInformation();
                }
            }
        }
        return instance;
    }

    public void init(Context context)
    {
        if(mContext == null)
        {
            // Only the first call sets the context, and later contexts are ignored. Keeping the
            // application context holds no reference to the caller's activity.
            mContext = context.getApplicationContext();
        }

        if(mLoginDao == null)
        {
            mLoginDao = Games37LoginDao.getInstance();
        }

        if (!isInit)
        {

        }
    }

    /**
     * The context and DAO are kept, so each cleared value is reloaded from the DAO the next time
     * its getter is called.
     */
    public void resetUserInformation()
    {
        isBindGooglePlay = "";
        isBindFacebook = "";

        gpName = "";
        fbName = "";
        fbName = "";

        gpAccount = "";
        fbAccount = "";
        twAccount = "";

    }

    public String isBindGooglePlay() {
        // Example: before init, mContext is null and this returns "". After init, an empty cache
        // triggers a DAO read, and a non-empty result is kept until a reset or setter replaces it.
        if (StringVerifyUtil.isEmpty(isBindGooglePlay)
                && mContext != null
                && mLoginDao != null)
        {
            isBindGooglePlay = mLoginDao.isBindGooglePlay(mContext);
        }
        return isBindGooglePlay;
    }

    public void setBindGooglePlay(String bindGooglePlay)
    {
        // Setting "" makes the next isBindGooglePlay call reload from the DAO.
        isBindGooglePlay = bindGooglePlay;
    }

    public String isBindFacebook()
    {
        if (StringVerifyUtil.isEmpty(isBindFacebook)
                && mContext != null
                && mLoginDao != null)
        {
            isBindFacebook = mLoginDao.isBindFacebook(mContext);
        }
        return isBindFacebook;
    }

    public void setBindFacebook(String bindFacebook)
    {
        isBindFacebook = bindFacebook;
    }


    public String getGpName()
    {
        if(StringVerifyUtil.isEmpty(gpName)
                && mContext != null
                && mLoginDao != null)
        {
            gpName = mLoginDao.getGPName(mContext);
        }
        return gpName;
    }

    public void setGpName(String gpName)
    {
        this.gpName = gpName;
    }

    public String getFbName()
    {
        if(StringVerifyUtil.isEmpty(fbName)
                && mContext != null
                && mLoginDao != null)
        {
            fbName = mLoginDao.getFBName(mContext);
        }
        return fbName;
    }

    public void setFbName(String fbName)
    {
        this.fbName = fbName;
    }

    public String getGpAccount() {
        if(StringVerifyUtil.isEmpty(gpAccount)
                && mContext != null
                && mLoginDao != null)
        {
            gpAccount = mLoginDao.getGPAccount(mContext);
        }
        return gpAccount;
    }

    public void setGpAccount(String gpAccount)
    {
        this.gpAccount = gpAccount;
    }

    public String getFbAccount() {
        if(StringVerifyUtil.isEmpty(fbAccount)
                && mContext != null
                && mLoginDao != null)
        {
            fbAccount = mLoginDao.getFBAccount(mContext);
        }
        return fbAccount;
    }

    public void setFbAccount(String fbAccount)
    {
        this.fbAccount = fbAccount;
    }

    /**
     * twAccount has a setter only here; resetUserInformation clears it.
     */
    public void setTwAccount(String twAccount) {
        this.twAccount = twAccount;
    }
}
