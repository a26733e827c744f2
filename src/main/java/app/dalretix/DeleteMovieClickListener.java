package app.dalretix;

import android.content.DialogInterface;

public final class DeleteMovieClickListener implements DialogInterface.OnClickListener {
	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
