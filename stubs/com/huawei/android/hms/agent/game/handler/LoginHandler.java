// Stand-in for the HMS agent's game login handler: the answer of HMSAgent.Game.login.
package com.huawei.android.hms.agent.game.handler;

import com.huawei.hms.support.api.entity.game.GameUserData;

public interface LoginHandler {
	/** retCode 0 with the signed-in player, else a failure code and null */
	void onResult(int retCode, GameUserData userData);

	/** the HMS account changed */
	void onChange();
}
