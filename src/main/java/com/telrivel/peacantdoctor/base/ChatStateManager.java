package com.telrivel.peacantdoctor.base;

import com.telrivel.peacantdoctor.base.net.CancellableHandler;

import java.util.HashMap;

/**
 * Unread chat messages of the special (paid) questions, by question id, kept with ObjectCache
 * under "KEY_CHAT_STATE". Reads and writes run off the UI thread; answers come on the handler.
 */
public class ChatStateManager {

    public interface OnMsgStateListener {
        /**
         * For one question: its id and whether it has unread messages. For the whole list: the
         * number of questions with unread messages and whether there is any.
         */
        void onMsgState(int qidOrCount, boolean unread);
    }

    public interface OnBoolResultListener {
        void onBoolResult(boolean result);
    }

    private static final String KEY = "KEY_CHAT_STATE";
    private static ChatStateManager instance;

    public static synchronized ChatStateManager getInstance() {
        if (instance == null) {
            instance = new ChatStateManager();
        }
        return instance;
    }

    private HashMap<Integer, Integer> load() {
        return ObjectCache.get(KEY, new HashMap<Integer, Integer>());
    }

    /**
     * Whether any question has unread messages, with how many questions do.
     */
    public void checkChatState(CancellableHandler handler, final OnMsgStateListener listener) {
        new BackgroundTask<Integer>(handler) {
            @Override
            protected Integer doInBackground() {
                int count = 0;
                for (Integer unread : load().values()) {
                    if (unread != null && unread > 0) {
                        count++;
                    }
                }
                return count;
            }

            @Override
            protected void onResult(Integer count) {
                if (listener != null) {
                    listener.onMsgState(count, count > 0);
                }
            }
        }.execute();
    }

    /**
     * Marks every question read; the result tells whether the state was saved.
     */
    public void checkChatState(final OnBoolResultListener listener, CancellableHandler handler) {
        new BackgroundTask<Boolean>(handler) {
            @Override
            protected Boolean doInBackground() {
                return ObjectCache.put(KEY, new HashMap<Integer, Integer>());
            }

            @Override
            protected void onResult(Boolean result) {
                if (listener != null) {
                    listener.onBoolResult(result);
                }
            }
        }.execute();
    }

    public void queryMsgState(final int qid, CancellableHandler handler, final OnMsgStateListener listener) {
        new BackgroundTask<Boolean>(handler) {
            @Override
            protected Boolean doInBackground() {
                Integer unread = load().get(qid);
                return unread != null && unread > 0;
            }

            @Override
            protected void onResult(Boolean unread) {
                if (listener != null) {
                    listener.onMsgState(qid, unread);
                }
            }
        }.execute();
    }

    /**
     * Marks one question read.
     */
    public void clearQid(final int qid, CancellableHandler handler, final OnBoolResultListener listener) {
        new BackgroundTask<Boolean>(handler) {
            @Override
            protected Boolean doInBackground() {
                HashMap<Integer, Integer> state = load();
                state.remove(qid);
                return ObjectCache.put(KEY, state);
            }

            @Override
            protected void onResult(Boolean result) {
                if (listener != null) {
                    listener.onBoolResult(result);
                }
            }
        }.execute();
    }
}
