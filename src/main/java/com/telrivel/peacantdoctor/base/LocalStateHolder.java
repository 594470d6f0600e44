package com.telrivel.peacantdoctor.base;

import com.telrivel.peacantdoctor.question.model.LocalModel;

/**
 * Holds the user's local area (the "local" question tab) in memory. The first getInstance reads
 * the copy the question list saved under "KEY_LOCAL", so the splash screen builds it off the UI
 * thread.
 */
public class LocalStateHolder {

    private static LocalStateHolder instance;

    private LocalModel localModel;

    private LocalStateHolder() {
        localModel = ObjectCache.get("KEY_LOCAL", (LocalModel) null);
    }

    public static synchronized LocalStateHolder getInstance() {
        if (instance == null) {
            instance = new LocalStateHolder();
        }
        return instance;
    }

    public LocalModel getLocalModel() {
        return localModel;
    }

    public void setLocalModel(LocalModel localModel) {
        this.localModel = localModel;
    }
}
