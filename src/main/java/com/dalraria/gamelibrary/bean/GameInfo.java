package com.dalraria.gamelibrary.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A game to open in MyGameWebViewActivity: the page URL, the orientation flag (1 plays in
 * landscape) and the full-screen flag (1 gives the status bar a dark font; the screen hides the
 * bars either way).
 */
public class GameInfo implements Parcelable {
    private final String gameUrl;
    private final int orientation;
    private final int fullScreenFlag;

    public GameInfo(String gameUrl, int orientation, int fullScreenFlag) {
        this.gameUrl = gameUrl;
        this.orientation = orientation;
        this.fullScreenFlag = fullScreenFlag;
    }

    protected GameInfo(Parcel in) {
        this(in.readString(), in.readInt(), in.readInt());
    }

    public String getGameUrl() {
        return gameUrl;
    }

    public int getOrientation() {
        return orientation;
    }

    public int getFullScreenFlag() {
        return fullScreenFlag;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(gameUrl);
        dest.writeInt(orientation);
        dest.writeInt(fullScreenFlag);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GameInfo> CREATOR = new Creator<GameInfo>() {
        @Override
        public GameInfo createFromParcel(Parcel in) {
            return new GameInfo(in);
        }

        @Override
        public GameInfo[] newArray(int size) {
            return new GameInfo[size];
        }
    };
}
