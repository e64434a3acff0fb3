package cn.sharesdk.framework;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.HashMap;
import java.util.UUID;

/**
 * Stand-in for ShareSDK's platform (cn.sharesdk, not on Maven Central). There is no WeChat here:
 * this is a plain stand-in that answers the registered listener on the main thread.
 * authorize() answers onComplete with a db holding a made-up token (new for each authorize) and
 * openid (one for the process), which is all the app's login code reads; it is no real account.
 * share() checks that the parameters carry an image (bitmap or readable files) and answers
 * onComplete, or onError when they do not.
 */
public class Platform {
    public static final int SHARE_IMAGE = 2;
    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_SHARE = 9;

    private static final String OPEN_ID = "openid-" + UUID.randomUUID().toString().replace("-", "");
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener platformActionListener;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public PlatformActionListener getPlatformActionListener() {
        return platformActionListener;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        platformActionListener = listener;
    }

    public void authorize() {
        db.put("token", "token-" + UUID.randomUUID().toString().replace("-", ""));
        db.put("openid", OPEN_ID);
        MAIN.post(() -> {
            PlatformActionListener l = platformActionListener;
            if (l != null) l.onComplete(this, ACTION_AUTHORIZING, new HashMap<>());
        });
    }

    public void share(ShareParams params) {
        boolean hasImage = params.hasImage();
        MAIN.post(() -> {
            PlatformActionListener l = platformActionListener;
            if (l == null) return;
            if (hasImage) {
                l.onComplete(this, ACTION_SHARE, new HashMap<>());
            } else {
                l.onError(this, ACTION_SHARE, new IllegalArgumentException("nothing to share: no image"));
            }
        });
    }

    public static class ShareParams {
        private Bitmap imageData;
        private String[] imagePaths = new String[0];
        private int shareType;
        private String title;
        private String text;
        private String comment;

        public void setImageData(Bitmap imageData) {
            this.imageData = imageData;
        }

        public void setImagePath(String imagePath) {
            imagePaths = new String[]{imagePath};
        }

        public void setImageArray(String[] imageArray) {
            imagePaths = imageArray;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        boolean hasImage() {
            if (imageData != null) return true;
            if (imagePaths == null || imagePaths.length == 0) return false;
            for (String path : imagePaths) {
                if (path == null || !new File(path).canRead()) return false;
            }
            return true;
        }

        @Override
        public String toString() {
            return "ShareParams{type=" + shareType + ", title=" + title + ", text=" + text + ", comment=" + comment + "}";
        }
    }
}
