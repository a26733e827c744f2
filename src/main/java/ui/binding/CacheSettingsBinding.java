/*
 * A data-binding class for a settings layout that keeps nine of its views as public final fields,
 * each assigned from the constructor argument in the same position.
 */
package ui.binding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

/**
 * It is abstract, so a concrete subclass must supply the ViewDataBinding methods left
 * unimplemented here.
 */
public abstract class CacheSettingsBinding extends ViewDataBinding {

    public final RelativeLayout clearRoot;
    public final TextView cacheSizeText;
    public final TextView decodeText;
    public final RelativeLayout decodeRoot;
    public final RelativeLayout searchRoot;
    public final TextView searchModeText;
    public final RelativeLayout passwordRoot;
    public final RelativeLayout speedRoot;
    public final TextView speedText;

    public CacheSettingsBinding(View root, RelativeLayout clear, TextView cacheSize, TextView decode,
                                RelativeLayout decodeLayout, RelativeLayout search, TextView searchMode,
                                RelativeLayout password, RelativeLayout speed, TextView speedV) {
        // A null DataBindingComponent and a local field count of 0 mean the binding observes no
        // fields and only holds the views.
        super(null, root, 0);
        clearRoot = clear;
        cacheSizeText = cacheSize;
        decodeText = decode;
        decodeRoot = decodeLayout;
        searchRoot = search;
        searchModeText = searchMode;
        passwordRoot = password;
        speedRoot = speed;
        speedText = speedV;
    }
}
