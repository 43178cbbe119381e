/*
 * Stand-in for the UC game SDK (cn.gundam.sdk.shell): the game's init parameters.
 */
package cn.gundam.sdk.shell.open;

/**
 * Holds a game id and a screen orientation, which defaults to portrait.
 */
public class ParamInfo {
    private int gameId;
    private UCOrientation orientation = UCOrientation.PORTRAIT;

    public int getGameId() {
        return gameId;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public UCOrientation getOrientation() {
        return orientation;
    }

    public void setOrientation(UCOrientation orientation) {
        this.orientation = orientation;
    }

    @Override
    public String toString() {
        return "ParamInfo{gameId=" + gameId + ", orientation=" + orientation + "}";
    }
}
