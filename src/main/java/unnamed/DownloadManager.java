package unnamed;

import com.iot.chinamobile.retrofit.MyObjectBox;
import com.iot.chinamobile.retrofit.download.DownInfo;
import com.iot.chinamobile.retrofit.download.DownInfo_;
import com.iot.chinamobile.retrofit.download.DownState;

import java.util.List;

import io.objectbox.Box;
import iot.chinamobile.rearview.RearviewApplication;

/**
 * Download records (DownInfo) in the download module's own ObjectBox store "download". A record
 * lives while its file is being fetched; finished items drop theirs.
 */
public class DownloadManager {

    public static final DownloadManager instance = new DownloadManager();

    private Box<DownInfo> box;

    public static DownloadManager getInstance() {
        return instance;
    }

    private synchronized Box<DownInfo> box() {
        if (box == null) {
            box = MyObjectBox.builder()
                    .androidContext(RearviewApplication.Companion.getContext())
                    .name("download")
                    .build()
                    .boxFor(DownInfo.class);
        }
        return box;
    }

    public List<DownInfo> getDownInfos() {
        return queryAll();
    }

    public List<DownInfo> queryAll() {
        return box().getAll();
    }

    /**
     * Records whose download has not finished.
     */
    public List<DownInfo> queryDownAll() {
        return box().query().notEqual(DownInfo_.stateInte, DownState.FINISH.ordinal()).build().find();
    }

    /**
     * The record that saves to path, or null.
     */
    public DownInfo getDownInfo(String path) {
        return box().query().equal(DownInfo_.savePath, path).build().findFirst();
    }

    public DownInfo findByUrl(String url) {
        if (url == null) {
            return null;
        }
        return box().query().equal(DownInfo_.url, url).build().findFirst();
    }

    public void insert(DownInfo info) {
        box().put(info);
    }

    public void update(DownInfo info) {
        box().put(info);
    }

    public void delete(DownInfo info) {
        box().remove(info);
    }

    /**
     * Base address of the connected terminal, which relative media paths are resolved against.
     */
    public String getBaseUrl() {
        return new TerminalApiFactory().getBaseUrlProvider().invoke();
    }
}
