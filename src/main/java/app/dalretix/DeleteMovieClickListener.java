/*
 * Positive-button handler of the delete dialog: it deletes the selected movie from favourites or
 * history, then reloads the current kind with favHandler.
 */
package app.dalretix;

import android.content.DialogInterface;

import app.vod.VodLoader;
import com.data.db.cls.DBMgr;
import com.dreamvod.cr.peach.R;
import com.vallarex.FavHisBean;
import com.vallarex.VODKind;

public final class DeleteMovieClickListener implements DialogInterface.OnClickListener {
	public final FavHistoryFragment host;

	public DeleteMovieClickListener(FavHistoryFragment host) {
		this.host = host;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		VODKind kind = host.kindAdapter.getSelectedKind();
		FavHisBean bean = host.contentAdapter.items.get(host.contentAdapter.selectedIndex);
		// The kind name is compared with the favourites string; any other kind, which here is
		// history, goes to the history delete.
		if (kind.getName().equals(host.getString(R.string.fav_jl))) DBMgr.Ins().delFavMovie(bean);
		else DBMgr.Ins().delHistoryMovie(bean);
		VodLoader.getInstance().loadFavHis(host.getContext(), host.favHandler, kind, false, true);
		dialog.dismiss();
	}
}
