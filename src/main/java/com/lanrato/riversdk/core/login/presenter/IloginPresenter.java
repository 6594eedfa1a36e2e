/*
 * Declares the actions a login presenter offers on top of IActivityPresenter: logging in by user
 * type, registering, showing the find-password dialog, showing service and privacy screens, and
 * closing, each taking the current Activity.
 */
package com.lanrato.riversdk.core.login.presenter;

import android.app.Activity;

import com.lanrato.riversdk.core.callback.ResultCallback;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.core.presenter.IActivityPresenter;

public interface IloginPresenter  extends IActivityPresenter{

    void login(Activity context, UserType loginType, String account, String password,  ResultCallback loginCallback);

    void doRegisterAction(Activity context, String userName, String upwd, ResultCallback resultCallback);

    void showFindPwdDialog(Activity activity);

    void showService(Activity activity);
    void showPrivacy(Activity activity);

    void close(Activity context);

}
