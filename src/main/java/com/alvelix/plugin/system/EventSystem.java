package com.alvelix.plugin.system;

import com.alvelix.plugin.utility.LogUtils;

/**
 * Hands each event code and value to the listener that the game sets; with none set, it is logged.
 */
public class EventSystem {
    public interface OnEventListener {
        void OnEvent(int code, String value);
    }

    private static EventSystem instance = null;

    public static EventSystem getInstance() {
        if (instance == null) {
            instance = new EventSystem();
        }
        return instance;
    }

    private OnEventListener listener = null;

    public void setListener(OnEventListener listener) {
        this.listener = listener;
    }

    public void onReceiveEvent(int code, String value) {
        if (listener != null) {
            listener.OnEvent(code, value);
        } else {
            LogUtils.getInstance().Log_Event(" no listener: code = " + code + " value = " + value);
        }
    }
}
