/*
 * Stores the list of cloud cameras as one JSON array in `SharedPreferences`. Each entry holds an
 * ID, a name and a password; passwords are encrypted with `CryptoUtils` on write and decrypted on
 * read. `getCloudCameras` turns entries into `CameraAP` objects. `saveCloudCamera` rewrites the
 * whole array with the new camera first and older entries deduplicated by name. Writes go to the
 * preferences file `"DR_SMARTPHNOE_"` under the key `"JSON"` plus the array name.
 */
package com.qihoo.dr;

import android.content.Context;
import android.content.SharedPreferences;

import com.qihoo.dr.pojo.CameraAP;
import com.qihoo.dr.utils.CryptoUtils;
import com.qihoo.dr.utils.DRLog;
import com.qihoo.dr.utils.PrefsJsonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CloudCameraStore {

    /**
     * A non-static inner class, so `toJson` can reach the outer store's context for encryption.
     */
    final class CloudCameraItem {
        public String cameraId;
        public String cameraName;
        public String password;
    
        public CloudCameraItem(String id, String name, String pass) {
            this.cameraId = id;
            this.cameraName = name;
            this.password = pass;
        }
    
        /**
         * Throws `JSONException` if `CameraID` or `CameraName` is missing; `saveCloudCamera` logs
         * such entries and leaves them out.
         */
        public CloudCameraItem(JSONObject jobj) throws JSONException {
            this.cameraId = jobj.getString("CameraID");
            this.cameraName = jobj.getString("CameraName");
            this.password = readPassword(jobj);
        }
        
        public final JSONObject toJson() throws JSONException {
            JSONObject jobj = new JSONObject();
            jobj.put("CameraID", this.cameraId);
            jobj.put("CameraName", this.cameraName);
            // A null or empty password is stored as an empty string rather than encrypted.
            final String p = (this.password == null || this.password.isEmpty()) ? "" : CryptoUtils.encrypt(this.password, CloudCameraStore.this.context);
            jobj.put("CameraPassword", p);
            return jobj;
        }
    }
    
    //------------------------------------------------------------------------------------------------------------
    Context context;

    public CloudCameraStore(Context context) {
        this.context = context;
    }

    /**
     * For example, `"SMARTPHNOE_"` becomes `"DR_SMARTPHNOE_"`.
     */
    private static String getPrefixedName(String name) {
        return new StringBuilder("DR_").append(name).toString();
    }

    /**
     * Prefers the encrypted `CameraPassword` and falls back to the plain `Password` field when it
     * is absent or empty. Returns `""` for a null object, never null.
     */
    final String readPassword(JSONObject jobj) {
        if(jobj == null) return "";
        String encrypted = jobj.optString("CameraPassword");
        String pass = encrypted != null && !encrypted.isEmpty() ? CryptoUtils.decrypt(encrypted, this.context) : jobj.optString("Password"); 
        return pass != null ? pass : "";
    }

    /**
     * Returns null, not an empty list, when the stored array is empty or malformed. Entries whose
     * trimmed name `isCameraAPSsid` maps to null are skipped; the SSID that call returns becomes
     * the AP's SSID.
     */
    public final List<CameraAP> getCloudCameras() {
        try {
            String jsonArrayName = "CLOUDCAMERA";
            String sharedName = "SMARTPHNOE_";
            String sharedNameCopy = getPrefixedName(sharedName);
            JSONArray jsonArray = PrefsJsonUtils.getJsonArray(this.context, sharedNameCopy, jsonArrayName);
            if (jsonArray.length() == 0)
            {
                return null;
            }           
            List<CameraAP> cameras  = new ArrayList<CameraAP>();
            for (int i = 0; i < jsonArray.length(); ++i) {
                String name = jsonArray.getJSONObject(i).getString("CameraName");
                name = name.trim();
                String ssid = CameraAPMonitor.isCameraAPSsid(name);
                if (ssid != null) {
                	String pass = readPassword(jsonArray.getJSONObject(i));
                    CameraAP ap = new CameraAP();
                    ap.setSSID(ssid);
                    ap.setPassword(pass);
                    cameras.add(ap);
                }
            }
            return cameras;
        }
        catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public final boolean saveCloudCamera(String id, String name, String pass) 
    {
        DRLog.e("zzz", (new StringBuilder("SaveCloudCameraToSharedPreference, id:")).append(id).append("name:").append(name).append("pass:").append("***").toString());
        try {
            String cameraName = id;
            // For example, id `"360CAR-ABC"` gives `cameraName` `"ABC"`, and any stored entry
            // named `"ABC"` is dropped below. The new entry itself is stored under the `name`
            // argument.
            if (id.startsWith("360CAR-")) {
                cameraName = id.substring(7);
            }

            String jsonArrayName = "CLOUDCAMERA";
            String sharedName = "SMARTPHNOE_";
            String sharedNameCopy = getPrefixedName(sharedName);
            JSONArray jsonArray = PrefsJsonUtils.getJsonArray(this.context, sharedNameCopy, jsonArrayName);

            // Keyed by name, so duplicate stored names collapse to the last one read, and the
            // remaining entries are written back in name order.
            Map<String, CloudCameraItem> map = new TreeMap<String, CloudCameraItem>();
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    CloudCameraItem item = new CloudCameraItem(jsonArray.getJSONObject(i));
                    map.put(item.cameraName, item);
                } catch (JSONException e) {
                	DRLog.e("Misc", "CloudCameraItem", e);
	            }
            }
            map.remove(cameraName);

            JSONArray jsonArray2 = new JSONArray();
            try {
                // The new camera goes first, ahead of all older entries; if it fails to serialize,
                // only the old entries are written.
                jsonArray2.put(new CloudCameraItem(id, name, pass).toJson());
            } catch (JSONException e) {
	        	DRLog.e("Misc", "CloudCameraItem.toJson", e);
	        }
            for (CloudCameraItem item : map.values()) {
	            try
            	{
	                jsonArray2.put(item.toJson());
	            } catch (JSONException e) {
	            	DRLog.e("Misc", "CloudCameraItem.toJson", e);
	            }
            }
            // Mode 0 is `MODE_PRIVATE`; `commit` writes synchronously before the method returns.
            SharedPreferences.Editor edit = this.context.getSharedPreferences(getPrefixedName(sharedName), 0).edit();
            edit.putString(("JSON" + jsonArrayName), jsonArray2.toString());
            edit.commit();
            return true;
        } catch (JSONException e2) {
            e2.printStackTrace();
            return false;
        }
    }

    
}
