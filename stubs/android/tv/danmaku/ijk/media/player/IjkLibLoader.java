// Stand-in for ijkplayer (tv.danmaku.ijk.media.player), written from the app's calls.
package tv.danmaku.ijk.media.player;

public interface IjkLibLoader {
    void loadLibrary(String libName);
}
