/*
 * Shows a long toast over the game activity for a message whose what equals HANDLER_SHOW_TOAST,
 * and ignores any other code.
 */
package com.selranex.zombie.ext;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.selranex.zombie.GameContext;

public class UIHandler extends Handler {
    public static final int HANDLER_SHOW_TOAST = 1;
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case HANDLER_SHOW_TOAST: {
                Toast.makeText(GameContext.getGameActivity(), (String) msg.obj, Toast.LENGTH_LONG).show();
                break;
            }
        }
    }
}
