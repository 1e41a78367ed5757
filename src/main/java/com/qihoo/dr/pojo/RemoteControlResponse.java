/*
 * Carries a remote-control action and a uri that starts as an empty string; toString omits the
 * inherited fields.
 */
package com.qihoo.dr.pojo;

public final class RemoteControlResponse extends ResponseBase {

    public RemoteControlAction action;

    private String uri = "";

    @Override
    public String toString() {
        return "RemoteControlResponse [action=" + action + ", uri=" + uri + "]";
    }
}
