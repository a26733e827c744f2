/*
 * Builds a popup card for the actor held by the given ActorFragment. It inflates a layout, fills
 * three labels from that actor, and wraps the view in a focusable PopupWindow sized to its
 * content. Callers show the card through getPopupWindow and close it with dismiss.
 */
package app.dialog;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.dalretix.ActorFragment;

import com.dreamvod.cr.peach.R;
import com.vallarex.ActorBean;

// the actor's card (name, birth date, height), shown over the actor's films on a long press
public final class ActorPopup {
    public PopupWindow popupWindow;

    public ActorPopup(ActorFragment fragment) {
        // With a null parent no parent layout params apply, so the window's size comes only from
        // the WRAP_CONTENT values passed to the PopupWindow below.
        View contentView = LayoutInflater.from(fragment.getContext()).inflate(R.layout.actor_popup_layout, (ViewGroup) null);
        ActorBean actor = fragment.actor;
        if (actor != null) {
            ((TextView) contentView.findViewById(R.id.actor_name)).setText(actor.getName());
            ((TextView) contentView.findViewById(R.id.actor_year)).setText(fragment.getString(R.string.date_of_birth) + actor.getYear());
            ((TextView) contentView.findViewById(R.id.actor_height)).setText(fragment.getString(R.string.height) + actor.getHeight());
        }
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
    }

    public final PopupWindow getPopupWindow() {
        return popupWindow;
    }

    public final void dismiss() {
        popupWindow.dismiss();
    }
}
