// Stand-in for HMS game's signed-in player: the player HMSAgent.Game.login answers with.
package com.huawei.hms.support.api.entity.game;

public class GameUserData {
	private final String playerId;
	private final String displayName;
	private final String ts;
	private final int playerLevel;
	private final int isAuth;
	private final String gameAuthSign;

	public GameUserData(String playerId, String displayName, String ts, int playerLevel, int isAuth, String gameAuthSign) {
		this.playerId = playerId;
		this.displayName = displayName;
		this.ts = ts;
		this.playerLevel = playerLevel;
		this.isAuth = isAuth;
		this.gameAuthSign = gameAuthSign;
	}

	public String getPlayerId() {
		return playerId;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getTs() {
		return ts;
	}

	public int getPlayerLevel() {
		return playerLevel;
	}

	public int getIsAuth() {
		return isAuth;
	}

	/** HMS's signature of playerId + playerLevel + ts, for the game's server to check */
	public String getGameAuthSign() {
		return gameAuthSign;
	}
}
