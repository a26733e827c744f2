/*
 * Holds the overlay's speed text, loading image and root container as final fields, set once after
 * a super call with no binding component and zero local fields.
 */
package ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class PlayerOverlayBase extends ViewDataBinding {

    public final TextView bufferSpeed;
    public final ImageView loadingImage;
    public final RelativeLayout rootLayout;

    public PlayerOverlayBase(View root, TextView speed, ImageView image, RelativeLayout overlay) {
        super(null, root, 0);
        bufferSpeed = speed;
        loadingImage = image;
        rootLayout = overlay;
    }
}
