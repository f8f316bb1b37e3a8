// Stand-in for the IM SDK's client, written from this app's calls: a plain sign-in service with no
// IM server behind it. login signs in any user whatever the password (an empty user name gets
// error 101, invalid user name); logout signs out. Both answer on one background thread, in the
// order they were called, as the SDK answers off the main thread. getCurrentUser is the user of the
// last login until logout, null when nobody is signed in.
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class EMClient {
    private static final EMClient INSTANCE = new EMClient();

    private final ExecutorService worker = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "im-client");
            t.setDaemon(true);
            return t;
        }
    });
    private final EMChatManager chatManager = new EMChatManager();
    private volatile String currentUser;

    public static EMClient getInstance() {
        return INSTANCE;
    }

    public void login(final String user, String password, final EMCallBack callBack) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                if (user == null || user.isEmpty()) {
                    callBack.onError(101, "invalid user name");
                    return;
                }
                // A login while someone is signed in simply replaces that user here; the SDK
                // answers such a login with an error.
                currentUser = user;
                callBack.onSuccess();
            }
        });
    }

    /**
     * unbindToken is ignored here; in the SDK, true also unbinds the device's push token.
     */
    public void logout(boolean unbindToken, final EMCallBack callBack) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                currentUser = null;
                callBack.onSuccess();
            }
        });
    }

    public String getCurrentUser() {
        return currentUser;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }
}
