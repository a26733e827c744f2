/*
 * Lists the supported languages, read from a string-array resource, as RecyclerView rows and
 * forwards clicks, key presses and focus gains on each row to registered ItemEventListener
 * objects, together with the row's adapter position. The constructor loads the names and tags,
 * creates the three listener objects that every row shares and starts with an empty listener list.
 * releaseListeners detaches those listener objects from the adapter. recyclerView comes from
 * onAttachedToRecyclerView, and each event handler needs it to turn a view into a position.
 */
package app.adapter;

import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.coorchice.library.SuperTextView;
import com.dreamvod.cr.peach.R;

import java.util.ArrayList;

import listener.ItemEventListener;

public final class LanguageMenuAdapter extends RecyclerView.Adapter {

    public RecyclerView recyclerView;
    public LanguageKeyListener keyListener;
    public LanguageClickListener clickListener;
    public LanguageFocusListener focusListener;

    public ArrayList listeners;
    /**
     * Mirrors listeners.size(); add and remove keep the two in step, and the dispatch loops run up
     * to this count.
     */
    public int listenerCount;
    public String[] languageNames;
    public String[] languageTags;
    /**
     * Set from languageNames alone, so the row count and the bind index both follow the names
     * array.
     */
    public int count;

    public static final class LanguageClickListener implements View.OnClickListener {
        public LanguageMenuAdapter adapter;

        public LanguageClickListener(LanguageMenuAdapter a) {
            adapter = a;
        }

        @Override
        public void onClick(View v) {
            LanguageMenuAdapter a = this.adapter;
            if (a == null) {
                return;
            }
            try {
                // The position is an index into languageNames, or NO_POSITION if v is no longer a
                // child. An exception from any listener stops the loop and is swallowed.
                int pos = a.recyclerView.getChildAdapterPosition(v);
                ArrayList rt = a.listeners;
                int len = a.listenerCount;

                for (int i = 0; i < len; i++) {
                    ((ItemEventListener) rt.get(i)).onItemClick(v, pos);
                }
            } catch (Exception ex) {
                ;
            }
        }
    }

    public static final class LanguageKeyListener implements View.OnKeyListener {
        public LanguageMenuAdapter adapter;

        public LanguageKeyListener(LanguageMenuAdapter a) {
            adapter = a;
        }

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Every action except ACTION_UP is forwarded, and false is returned below so default
            // focus navigation still happens.
            if (event.getAction() != KeyEvent.ACTION_UP) {
                LanguageMenuAdapter a = adapter;

                if (a != null) {
                    try {
                        int pos = a.recyclerView.getChildAdapterPosition(v);
                        ArrayList rt = a.listeners;
                        int len = a.listenerCount;

                        for (int i = 0; i < len; i++) {
                            ((ItemEventListener) rt.get(i)).onItemKey(pos, keyCode);
                        }
                    } catch (Exception ex) {
                        ;
                    }
                }
            }
            return false;
        }
    }

    public static final class LanguageFocusListener implements View.OnFocusChangeListener {
        public LanguageMenuAdapter adapter;

        public LanguageFocusListener(LanguageMenuAdapter a) {
            adapter = a;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            LanguageMenuAdapter a = this.adapter;
            if (a == null) {
                return;
            }

            try {
                // The position is looked up on both gain and loss of focus, but only a gain is
                // forwarded.
                int pos = a.recyclerView.getChildAdapterPosition(v);
                if (hasFocus) {
                    ArrayList rt = a.listeners;
                    int len = a.listenerCount;
                    for (int i = 0; i < len; i++) {
                        ((ItemEventListener) rt.get(i)).onItemSelected(v, pos);
                    }
                }
            } catch (Exception ex) {
                ;
            }
        }
    }

    public static final class LanguageHolder extends RecyclerView.ViewHolder {
        public SuperTextView label;

        public LanguageHolder(View v) {
            super(v);

            // Text goes into this child view, while listeners attach to the whole itemView, so
            // focus and clicks belong to the row.
            label = (SuperTextView) v.findViewById(R.id.language_menu_item_v);
        }
    }

    public LanguageMenuAdapter(Fragment f) {
        // The fragment must be attached, since its resources are read here.
        languageNames = f.getResources().getStringArray(R.array.app_support_language);
        languageTags = f.getResources().getStringArray(R.array.app_support_language_tag);
        count = languageNames.length;

        releaseListeners();

        clickListener = new LanguageClickListener(this);
        keyListener = new LanguageKeyListener(this);
        focusListener = new LanguageFocusListener(this);
        listeners = new ArrayList();
    }

    public void addRvItemListener(ItemEventListener listener) {
        // Null and duplicate listeners (found by indexOf) are ignored, so each one is called once
        // per event.
        if (listener != null && listeners != null && listeners.indexOf(listener) < 0) {
            listeners.add(listener);
            listenerCount = listenerCount + 1;
        }
    }

    public void delRvItemListener(ItemEventListener listener) {
        // A listener that is not registered is ignored, keeping listenerCount equal to the list
        // size.
        if (listener != null && listeners != null && listeners.indexOf(listener) >= 0) {
            listeners.remove(listener);
            listenerCount = listenerCount - 1;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LanguageHolder(LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.language_menu_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder h, int position) {
        LanguageHolder myHolder = (LanguageHolder) h;

        // position is below count, which is languageNames.length, so the index stays in range.
        String txt = languageNames[position];
        myHolder.label.setText(txt);

        final View v = myHolder.itemView;
        if (v != null) {
            // Reattached on every bind because row views are recycled; all rows share these three
            // instances.
            v.setOnClickListener(clickListener);
            myHolder.itemView.setOnFocusChangeListener(focusListener);
            myHolder.itemView.setOnKeyListener(keyListener);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /**
     * Clearing each listener's adapter reference makes handlers still attached to rows return at
     * once without dispatching. The fields are then nulled, so rows bound after this get null
     * listeners.
     */
    public void releaseListeners() {
        if (clickListener != null) {
            clickListener.adapter = null;
            clickListener = null;
        }

        if (keyListener != null) {
            keyListener.adapter = null;
            keyListener = null;
        }

        if (focusListener != null) {
            focusListener.adapter = null;
            focusListener = null;
        }
    }

    @Override
    public int getItemCount() {
        // Fixed at construction; the rows change only if a new adapter is built.
        return count;
    }
}
