// Stand-in for BGAQRCode-Android's cn.bingoogolapple.qrcode.core.QRCodeView (1.3.x), repackaged in the app as
// cy.utils.barcodescanner and not on Maven Central. No camera: it opens nothing and reports no scan by itself;
// a scan result reaches the page only through its Delegate, as the real view's decoder would call it.
package cy.utils.barcodescanner.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class QRCodeView extends RelativeLayout {
    public View mScanBoxView;
    public Delegate mDelegate;
    public boolean mSpotAble;
    public ProcessDataTask mProcessDataTask;

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScanBoxView = new View(context);
        addView(mScanBoxView);
    }

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    /**
     * Opens no camera, unlike the library, which starts the camera preview here.
     */
    public void startCamera() {
    }

    public void stopCamera() {
        mSpotAble = false;
    }

    public void startSpot() {
        mSpotAble = true;
        startCamera();
    }

    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onCameraAmbientBrightnessChanged(boolean isDark);

        void onScanQRCodeOpenCameraError();
    }
}
