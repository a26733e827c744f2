// Stand-in for BGAQRCode-Android's cn.bingoogolapple.qrcode.zxing.ZXingView (1.3.x), the camera view that decodes
// QR codes with ZXing. Like its base QRCodeView here, it has no camera and reports no scan by itself.
package cy.utils.barcodescanner.zxing;

import android.content.Context;
import android.util.AttributeSet;

import cy.utils.barcodescanner.core.QRCodeView;

public class ZXingView extends QRCodeView {
    public ZXingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
