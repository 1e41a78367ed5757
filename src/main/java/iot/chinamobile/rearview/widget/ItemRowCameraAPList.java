/*
 * One row in a list of camera access points: shows the SSID, a state label, a signal image, a lock
 * marker and an optional loading view. inflateViews must run before any setter, because it fills
 * the view fields that the setters write to.
 */
package iot.chinamobile.rearview.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import iot.chinamobile.rearview.R;

import java.util.Locale;

public class ItemRowCameraAPList extends LinearLayout {

    private TextView ssidView;
    private TextView stateView;
    private ImageView rssiImage;
    private View encryptedView;
    private LinearLayout borderLayout;
    private View loadingView;

    public ItemRowCameraAPList(Context context) {
        super(context);
        inflateViews();
    }

    public ItemRowCameraAPList(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateViews();
    }

    /**
     * Inflates into this LinearLayout, so the layout's views become its children and findViewById
     * can locate them.
     */
    public void inflateViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Locale.getDefault().getLanguage();
        inflater.inflate(R.layout.item_row_cameraaplist, this);
        borderLayout = (LinearLayout) findViewById(R.id.ItemRowCameraAP_Border);
        ssidView = (TextView) findViewById(R.id.ItemRowCameraAP_SSID);
        stateView = (TextView) findViewById(R.id.ItemRowCameraAP_State);
        rssiImage = (ImageView) findViewById(R.id.ItemRowCameraAP_RssiImage);
        encryptedView = findViewById(R.id.ItemRowCameraAP_Encrypted);
        // Layouts without the loading view are tolerated, because setLoading checks for null
        // before using it.
        loadingView = findViewById(R.id.ItemRowCameraAP_Loading);
    }

    /**
     * Since the pressed state is never passed on, child views also keep their normal look on
     * touch.
     */
    @Override
    public void setPressed(boolean pressed) {
        // Pressed state is intentionally not shown.
    }

    public void setSSID(String ssid) {
        ssidView.setText(ssid);
    }

    public void setSSIDColor(int color) {
        ssidView.setTextColor(color);
    }

    public void setState(String state) {
        stateView.setText(state);
    }

    /**
     * A disabled label uses the colours that its colour state list gives for the disabled state.
     */
    public void setStateEnable(boolean enable){
        stateView.setEnabled(enable);
    }

    public void setStateColor(int color) {
        stateView.setTextColor(color);
    }

    public void setEncrypted(boolean isEncrypted) {
        // GONE also removes the space the lock marker takes, so the other views move to close the
        // gap.
        encryptedView.setVisibility(isEncrypted ? View.VISIBLE : View.GONE);
    }

    public void setRssiIamge(Drawable rssiImageBackground) {
        rssiImage.setImageDrawable(rssiImageBackground);
    }

    /**
     * Same as the Drawable overload, except that the image is loaded from a resource id.
     */
    public void setRssiIamge(int resId) {
        rssiImage.setImageResource(resId);
    }

    public LinearLayout getBorderLayout() {
        return this.borderLayout;
    }

    /**
     * Replaces only the stored reference; the view tree still contains the inflated border layout.
     */
    public void setBorderLayout(LinearLayout borderLayout) {
        this.borderLayout = borderLayout;
    }

    public void setLoading(boolean loading) {
        if(loadingView != null) {
            loadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
        }
    }

}
