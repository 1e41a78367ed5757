/*
 * Loads the camera's supported settings, fills each item with its current value, and hands the
 * merged list to a GetAllSettingListener on the UI thread. loadAllSetting makes two connector
 * calls in order: getCameraSettingSupport for the items, then getSdCardInfo for the current
 * values, which are matched to items by name. The item named "banma_station_option" is dropped
 * from the result. A null at any step becomes null, which onPostExecute reports as "-10002".
 */
package com.qihoo.dr.task;

import android.os.AsyncTask;

import com.qihoo.dr.connector.CameraConnector;
import com.qihoo.dr.connector.camera511.DrSdk;
import com.qihoo.dr.pojo.CameraSettingList;
import com.qihoo.dr.pojo.CameraSettingSupport;
import com.qihoo.dr.pojo.Result;
import com.qihoo.dr.task.listener.GetAllSettingListener;

public final class GetAllSettingTask extends AsyncTask {

    GetAllSettingListener listener;

    public GetAllSettingTask(GetAllSettingListener getcamerainfolistener) {
        listener = getcamerainfolistener;
    }

    protected final Object doInBackground(Object[] params) {
        return loadAllSetting(params);
    }

    private Object loadAllSetting(Object[] params) {
        if(!DrSdk.isConnect()){
            return null;
        }
        CameraConnector connector = DrSdk.getCameraService().connector;
        if (connector == null) {
            return null;
        }
        CameraSettingSupport supportRespons = connector.getCameraSettingSupport();
        if (supportRespons == null) {
            return null;
        }
        // If the support call itself did not succeed, its response is returned unchanged, and its
        // status and errorCode reach the listener.
        if (supportRespons.getResultStatus() == Result.Result_OK) {
            CameraSettingList systemsettinglist = connector.getSdCardInfo();
            if (systemsettinglist.getResultStatus() == Result.Result_OK) {
                CameraSettingSupport.Item[] settingsupport = supportRespons
                        .getItems();
                // 过滤-车机电台显示开关
                CameraSettingSupport.Item mFmStationOption = null;
                // Each item is compared with every setting by equal name. The first match copies
                // boolValue, code and display into value_b, value_code and value_display, and an
                // item with no match keeps its values.
                for (CameraSettingSupport.Item item : settingsupport) {
                    if (item.name.equals("banma_station_option")) {
                        mFmStationOption = item;
                        // The option item skips value merging and is removed from getmItems()
                        // after the loop; if several items share this name, only the last one
                        // found is removed.
                        continue;
                    }

                    CameraSettingList.Setting[] settinglist = new CameraSettingList.Setting[systemsettinglist.settings
                            .size()];
                    settinglist = systemsettinglist.settings
                            .toArray(settinglist);
                    for (CameraSettingList.Setting setting : settinglist) {
                        if (item.name.equals(setting.name)) {
                            item.value_b = setting.boolValue;
                            item.value_code = setting.code;
                            item.value_display = setting.display;
                            break;
                        }
                    }
                }
                if (mFmStationOption != null) {
                    supportRespons.getmItems().remove(mFmStationOption);
                }
            } else {
                // When the value call fails, a fresh CameraSettingSupport carrying only that
                // call's status and errorCode is returned, so the listener gets an error rather
                // than items without values.
                supportRespons = new CameraSettingSupport();
                supportRespons.setResultStatus(systemsettinglist
                        .getResultStatus());
                supportRespons.setErrorCode(systemsettinglist.errorCode);
                return supportRespons;
            }
        }
        return supportRespons;
    }

    protected final void onPostExecute(Object backgroundResult) {
        CameraSettingSupport result = (CameraSettingSupport) backgroundResult;
        super.onPostExecute(result);

        if (listener != null)

            if (result == null) {
                listener.onError("-10002");
            } else if (result.getResultStatus() != Result.Result_OK) {
                listener.onError(result.getErrorCode());
            } else {
                listener.onSuccess(result);
            }

    }

}
