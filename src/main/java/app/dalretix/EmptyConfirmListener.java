/*
 * Confirms clearing every entry of the selected kind. It shows a non-cancelable progress dialog
 * and submits a clear task that is given favHandler.
 */
package app.dalretix;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import app.vod.VodLoader;
import com.dreamvod.cr.peach.R;

/**
* 清空历史记录
*/
public final class EmptyConfirmListener implements DialogInterface.OnClickListener {
	public final FavHistoryFragment host;
	 
	public EmptyConfirmListener(FavHistoryFragment host) {
		this.host = host;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String text = host.getString(R.string.emptying);
		ProgressDialog progressDlg = host.progressDialog;
		// Any earlier progress dialog is dismissed first so only one is held; FavHandler dismisses
		// the stored one when a load result arrives.
		if(progressDlg != null) {
			progressDlg.dismiss();
			host.progressDialog = null;
		}
		
		progressDlg = ProgressDialog.show(host.getActivity(), "", text);
		progressDlg.setCancelable(false);
		progressDlg.show();
		
		host.progressDialog = progressDlg;
		
		VodLoader queryManager = VodLoader.getInstance();
		queryManager.submitTask(queryManager.new ClearFavHisTask(host.getContext(), host.kindAdapter.getSelectedKind(), null, false, host.favHandler));
		dialog.dismiss();
	}
}
