// Stand-in for BGAQRCode-Android's cn.bingoogolapple.qrcode.core.ProcessDataTask (1.3.x), the decoding of a picture
// file into a QR text. No decoder here: it finds no code and reports nothing to the view's delegate.
package cy.utils.barcodescanner.core;

import android.os.AsyncTask;

public class ProcessDataTask extends AsyncTask<Void, Void, String> {
    public ProcessDataTask(String picturePath, QRCodeView qrCodeView) {
    }

    @Override
    protected String doInBackground(Void... params) {
        // Always null: unlike the library's task, no picture is decoded.
        return null;
    }
}
