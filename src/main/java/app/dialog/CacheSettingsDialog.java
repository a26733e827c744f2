/*
 * Settings dialog for D-pad remotes whose rows (cache clear, playback speed, decoder, password,
 * search input mode) react to right, left and Enter. Clicks go through the same key handler as
 * Enter. Speed and search mode are cycled and written to the shared SPUtils store, and the decoder
 * choice goes through DecodeSettings; for each row the displayed text or stored value is the
 * current state. The cache size is summed recursively and written by runnables posted to the size
 * label. Clearing goes through an AlertDialog whose positive button deletes the files and posts a
 * recount.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;

import com.blankj.utilcode.util.SPUtils;
import com.dreamvod.cr.peach.R;
import com.dream.paylogin.acts.PayDialogClickListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import app.handler.KeyDispatcher;
import app.menu.ClickDispatcher;
import app.util.DecodeSettings;
import ui.binding.CacheSettingsBinding;
import utils.AppMain;

public final class CacheSettingsDialog extends Dialog implements View.OnKeyListener, View.OnClickListener {

    public CacheSettingsBinding binding;
    /**
     * Owns the decoder preference; the constructor reads its prefs and context directly to show
     * the current mode.
     */
    public DecodeSettings decodeSettings;
    /**
     * Speed labels from the speed_arrays resource, in cycling order; the speed row's text must
     * equal one of them for cycling to work.
     */
    public ArrayList<String> speedOptions;
    /**
     * Default SPUtils store holding the speed label under "speed" and the search mode, 1 to 3,
     * under "SP_SEARCH_TYPE".
     */
    public SPUtils settingsStore;
    public static final int defaultValue;

    static {
        defaultValue = 0;
    }

    public CacheSettingsDialog(Context context) {
        super(context, R.style.DialogTheme);
        this.settingsStore = SPUtils.getInstance();
        binding = DataBindingUtil.inflate(LayoutInflater.from(context),
                R.layout.dialog_set, null, false);
        setContentView(binding.getRoot());

        this.decodeSettings = new DecodeSettings(context);
        String[] stringArray = context.getResources().getStringArray(R.array.speed_arrays);
        this.speedOptions = new ArrayList<>(Arrays.asList(stringArray));
        // Posting runs the first cache-size recount later on the UI thread, after the constructor
        // has returned.
        binding.cacheSizeText.post(new InitialCacheSizeUpdater(this, context));
        // With no stored speed, "1.0X" is shown; left and right only cycle if that label is also
        // in speedOptions.
        binding.speedText.setText(settingsStore.getString("speed", "1.0X"));

        TextView decodeText = binding.decodeText;
        // A missing MediaCodec preference counts as true, so hard decoding is shown by default.
        if (decodeSettings.prefs.getBoolean(decodeSettings.context.getString(R.string.pref_key_using_media_codec), true)) {
            decodeText.setText(context.getString(R.string.hard_decoding));
        }else{
            decodeText.setText(context.getString(R.string.soft_decoding));
        }
        // Shows the stored search mode, defaulting to 1 when none is saved.
        showInputMethod(settingsStore.getInt("SP_SEARCH_TYPE", 1));
        // The clear row is wired to KeyDispatcher and ClickDispatcher instead of this dialog; the
        // other four rows share this class's onKey and onClick.
        binding.clearRoot.setOnKeyListener(new KeyDispatcher(this, 1));
        binding.speedRoot.setOnKeyListener(this);
        binding.decodeRoot.setOnKeyListener(this);
        binding.passwordRoot.setOnKeyListener(this);
        binding.searchRoot.setOnKeyListener(this);
        binding.clearRoot.setOnClickListener(new ClickDispatcher(this, 3));
        binding.speedRoot.setOnClickListener(this);
        binding.decodeRoot.setOnClickListener(this);
        binding.passwordRoot.setOnClickListener(this);
        binding.searchRoot.setOnClickListener(this);
    }

    @Override
    public final void onClick(View view) {
        // Treats a click as Enter with no event, so the null check in onKey lets it through and
        // the Enter branch runs.
        onKey(view, KeyEvent.KEYCODE_ENTER, null);
    }

    @SuppressWarnings("NullableProblems")
    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        // Only key-down, or a click passed with a null event, acts; ACTION_UP is ignored so one
        // press changes a setting once.
        if (keyEvent != null && keyEvent.getAction() == KeyEvent.ACTION_UP) {
            return false;
        }
        int mode;
        String current;
        // Right and Enter do the same thing on each row; the left branch has no clear or password
        // case, so left does nothing on those rows.
        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            switch (view.getId()) {
                case R.id.clear_root_v:
                    showClearDialog();
                    break;
                case R.id.dec_set_root_v:
                    // The decoder row toggles on the shown text, hard to soft or soft to hard, in
                    // all three branches; the early return and the break both end in returning
                    // false.
                    if (binding.decodeText.getText().toString().equals(this.getContext().getString(R.string.hard_decoding))) {
                        binding.decodeText.setText(this.getContext().getString(R.string.soft_decoding));
                        this.decodeSettings.setUsingMediaCodec(false);
                        return false;
                    }
                    binding.decodeText.setText(this.getContext().getString(R.string.hard_decoding));
                    this.decodeSettings.setUsingMediaCodec(true);
                    break;
                case R.id.search_root_v:
                    int next = settingsStore.getInt("SP_SEARCH_TYPE", 1) + 1;
                    // Mode wraps forward through 1 to 3: a stored 3 gives 4, which becomes 1.
                    mode = next > 3 ? 1 : next;
                    this.settingsStore.put("SP_SEARCH_TYPE", mode);
                    showInputMethod(mode);
                    break;
                case R.id.set_psd_root_v:
                    new PasswordDialog(getContext()).show();
                    break;
                case R.id.speed_root_v:
                    current = binding.speedText.getText().toString();
                    int indexOf = this.speedOptions.indexOf(current);
                    // A label not found in speedOptions leaves the speed unchanged. Otherwise the
                    // index wraps: with three options and the last one shown (index 2), the next
                    // index 3 becomes 0.
                    if (indexOf != -1) {
                        indexOf++;
                        if (indexOf >= this.speedOptions.size()) {
                            indexOf = 0;
                        }
                        binding.speedText.setText(this.speedOptions.get(indexOf));
                        this.settingsStore.put("speed", this.speedOptions.get(indexOf));
                        break;
                    }
                    break;
            }
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            switch (view.getId()) {

                case R.id.dec_set_root_v:
                    if (binding.decodeText.getText().toString().equals(this.getContext().getString(R.string.hard_decoding))) {
                        binding.decodeText.setText(this.getContext().getString(R.string.soft_decoding));
                        this.decodeSettings.setUsingMediaCodec(false);
                        return false;
                    }
                    binding.decodeText.setText(this.getContext().getString(R.string.hard_decoding));
                    this.decodeSettings.setUsingMediaCodec(true);
                    break;
                case R.id.search_root_v:
                    int previous = settingsStore.getInt("SP_SEARCH_TYPE", 1) - 1;
                    // Mode wraps backward: a stored 1 gives 0, which becomes 3.
                    mode = previous < 1 ? 3 : previous;
                    this.settingsStore.put("SP_SEARCH_TYPE", mode);
                    showInputMethod(mode);
                    break;
                case R.id.speed_root_v:
                    current = binding.speedText.getText().toString();
                    int indexOf = this.speedOptions.indexOf(current);
                    if (indexOf != -1) {
                        indexOf--;
                        // Stepping back from index 0 wraps to the last option.
                        if (indexOf < 0) {
                            indexOf = this.speedOptions.size() - 1;
                        }
                        binding.speedText.setText(this.speedOptions.get(indexOf));
                        this.settingsStore.put("speed", this.speedOptions.get(indexOf));
                        break;
                    }
                    break;
            }
        } else if (keyCode == KeyEvent.KEYCODE_ENTER) {
            switch (view.getId()) {
                case R.id.clear_root_v:
                    showClearDialog();
                    break;
                case R.id.dec_set_root_v:
                    if (binding.decodeText.getText().toString().equals(this.getContext().getString(R.string.hard_decoding))) {
                        binding.decodeText.setText(this.getContext().getString(R.string.soft_decoding));
                        this.decodeSettings.setUsingMediaCodec(false);
                        return false;
                    }
                    binding.decodeText.setText(this.getContext().getString(R.string.hard_decoding));
                    this.decodeSettings.setUsingMediaCodec(true);
                    break;
                case R.id.search_root_v:
                    int next = settingsStore.getInt("SP_SEARCH_TYPE", 1) + 1;
                    mode = next > 3 ? 1 : next;
                    this.settingsStore.put("SP_SEARCH_TYPE", mode);
                    showInputMethod(mode);
                    break;
                case R.id.set_psd_root_v:
                    new PasswordDialog(getContext()).show();
                    break;
                case R.id.speed_root_v:
                    current = binding.speedText.getText().toString();
                    int indexOf = this.speedOptions.indexOf(current);
                    if (indexOf != -1) {
                        indexOf++;
                        if (indexOf >= this.speedOptions.size()) {
                            indexOf = 0;
                        }
                        binding.speedText.setText(this.speedOptions.get(indexOf));
                        this.settingsStore.put("speed", this.speedOptions.get(indexOf));
                        break;
                    }
                    break;
            }
        }

        // Never consumes the event, so default key handling such as focus movement still runs
        // after a setting changes.
        return false;
    }

    /**
     * Formats the total size of the context's cache directory with two decimals and a binary unit;
     * any exception yields "0MB".
     */
    public final String formatCacheSize(Context context) {
        try {
            long size = computeSize(context.getCacheDir());
            String[] units = {"B", "KB", "MB", "GB", "TB"};
            double value = size;
            int unitIndex = 0;
            // Divides by 1024 while the value is strictly above 1024, going no further than TB.
            // 1536 bytes gives 1.5 and "1.50KB"; exactly 1024 bytes stays "1024.00B".
            while (value > 1024.0d && unitIndex < 4) {
                value /= 1024.0d;
                unitIndex++;
            }
            // String.format without a Locale uses the device's default locale, so the decimal
            // separator can vary.
            return String.format("%.2f%s", new Object[]{Double.valueOf(value), units[unitIndex]});
        } catch (Exception e) {
            e.printStackTrace();
            return "0MB";
        }
    }

    /**
     * Sums file lengths under the directory recursively. If listFiles returns null the loop
     * throws, the exception is printed and 0 is returned. A failure inside a subdirectory is
     * caught in that recursive call, which returns what it had summed so far.
     */
    public final long computeSize(File file) {
        long total = 0;
        try {
            for (File file2 : file.listFiles()) {
                if (file2.isFile()) {
                    total += file2.length();
                } else if (file2.isDirectory()) {
                    total += computeSize(file2);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return total;
    }

    /**
     * Sets the search-mode label for modes 1 to 3; any other value leaves the label as it was.
     */
    public final void showInputMethod(int mode) {
        switch (mode) {
            case 1:
                binding.searchModeText.setText(getContext().getString(R.string.inputting_method));
                return;
            case 2:
                binding.searchModeText.setText(getContext().getString(R.string.zuyin_search));
                return;
            case 3:
                binding.searchModeText.setText(getContext().getString(R.string.pinyin_search));
                return;
            default:
                return;
        }
    }

    /**
     * Builds the cancelable confirmation with clean-up and cancel buttons, shows it, then restyles
     * both buttons for remote focus.
     */
    public final void showClearDialog() {
        String text = AppMain.res().getString(R.string.clean_waring);
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(),
                R.style.AlertDialogCustomStyle);
        String noteString = AppMain.res().getString(R.string.note);
        builder.setTitle(noteString);
        builder.setMessage(text);
        builder.setCancelable(true);
        builder.setPositiveButton(AppMain.res().getString(R.string.clean_up), new CacheClearConfirmListener(this));
        builder.setNegativeButton(AppMain.res().getString(R.string.cancel), PayDialogClickListener.ACTION_DEFAULT);
        AlertDialog create = builder.create();
        create.show();
        // The buttons are looked up only after show(), because the alert dialog creates its views
        // when it is shown.
        Button button1 = create.findViewById(android.R.id.button1);
        Button button2 = create.findViewById(android.R.id.button2);

        button1.setAllCaps(false);
        button1.setTextColor(ContextCompat.getColor(getContext(), android.R.color.black));
        button1.setBackgroundResource(android.R.drawable.dialog_holo_light_frame);
        button2.setAllCaps(false);
        button2.setTextColor(ContextCompat.getColor(getContext(), android.R.color.black));
        button2.setBackgroundResource(android.R.drawable.dialog_holo_light_frame);
        // The focused button's text turns color_660099 and goes back to black_color when focus
        // leaves.
        button1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public final void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    button1.setTextColor(ContextCompat.getColor(getContext(), R.color.color_660099));
                } else {
                    button1.setTextColor(ContextCompat.getColor(getContext(),R.color.black_color));
                }
            }
        });
        button2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public final void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    button2.setTextColor(ContextCompat.getColor(getContext(), R.color.color_660099));
                } else {
                    button2.setTextColor(ContextCompat.getColor(getContext(),R.color.black_color));
                }
            }
        });
    }

    /**
     * Deletes every file under the directory recursively but keeps the directories themselves,
     * including the cache directory. A null listing is skipped, and exceptions are printed, not
     * thrown.
     */
    public final void deleteFiles(File file) {
        try {
            File[] listFiles = file.listFiles();
            if (listFiles != null) {
                for (File file2 : listFiles) {
                    if (file2.isFile()) {
                        file2.delete();
                    } else if (file2.isDirectory()) {
                        deleteFiles(file2);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
