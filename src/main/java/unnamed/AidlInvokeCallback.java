/*
 * Names a VideoAlbumContract.VideoAlbumCallback under another type, adding no members.
 */
package unnamed;

public interface AidlInvokeCallback extends VideoAlbumContract.VideoAlbumCallback {
}
