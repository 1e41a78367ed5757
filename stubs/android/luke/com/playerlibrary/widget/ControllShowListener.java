// Stand-in for the player library luke.com.playerlibrary (ijkplayer sample widgets), written from the app's calls.
package luke.com.playerlibrary.widget;

/** Told when the media controller over the video shows or hides. */
public interface ControllShowListener {
    void onShow();

    void onHide();
}
