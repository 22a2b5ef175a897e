/*
 * A single lazily created Handler forwards each message it handles to one settable listener, and
 * logs an error instead when none is set. The holder class defers construction until getInstance
 * is first called, and the no-argument Handler constructor binds it to that calling thread's
 * looper.
 */
package com.dalmetia.common;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

public class MessageDispatcher extends Handler {

    private String tag = MessageDispatcher.class.getSimpleName();

    public interface MessageListener {
        void onMessage(Message msg);
    }

    private MessageListener listener;

    public MessageListener getListener() {
        return listener;
    }

    public void setListener(MessageListener listener) {
        // Replaces any earlier listener; only one receives messages at a time.
        this.listener = listener;
    }

    private static class SingletonHolder {
        private static final MessageDispatcher INSTANCE = new MessageDispatcher();
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (getListener() != null)
            getListener().onMessage(msg);
        else
            Log.e(tag,"请传入HandleMsgListener对象");
    }

    public static MessageDispatcher getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private MessageDispatcher() {
        Log.e(tag,"GlobalHandler创建");
    }

}
