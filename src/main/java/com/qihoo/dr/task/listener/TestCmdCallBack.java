package com.qihoo.dr.task.listener;

public interface TestCmdCallBack {

    /**
     * type 1 carries status text, type 2 a request with its reply.
     */
    void onMessage(String message, int type);
}
