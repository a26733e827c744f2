/*
 * Resolves the data-binding class for an inflated view from its layout resource ID and its
 * root-view tag. LAYOUT_IDS turns each of the eleven layout IDs into a local index 1 to 11, and a
 * switch on that index picks the binding class. The root tag must equal "layout/<name>_0" for that
 * layout, or an IllegalArgumentException is thrown. Layout IDs missing from the map give null, and
 * collectDependencies supplies the mappers of the two libraries whose layouts this class does not
 * handle.
 */
package com.zalvetor;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dreamvod.cr.peach.R;

import binding.ActivityActorBindingImpl;
import binding.ActivityDetailBinding;
import ui.binding.ChannelBar;
import ui.binding.ChannelList;
import ui.binding.LoadingOverlay;
import ui.binding.MainBinding;
import ui.binding.MenuBinding;
import ui.binding.PlayerOverlay;
import ui.binding.ScrollText;
import ui.binding.SettingsBinding;
import ui.binding.VideoPlayer;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Capacity 11 matches the entries added below; index 0 is left unused because SparseIntArray.get
   * returns 0 for an absent key, which getDataBinder reads as an unknown layout.
   */
  public static final SparseIntArray LAYOUT_IDS = new SparseIntArray(11);

  static {
    LAYOUT_IDS.put(R.layout.activity_actor, 1);
    LAYOUT_IDS.put(R.layout.activity_detail, 2);
    LAYOUT_IDS.put(R.layout.activity_main, 3);
    LAYOUT_IDS.put(R.layout.bottom_layout, 4);
    LAYOUT_IDS.put(R.layout.center_load_layout, 5);
    LAYOUT_IDS.put(R.layout.dialog_set, 6);
    LAYOUT_IDS.put(R.layout.list_layout, 7);
    LAYOUT_IDS.put(R.layout.login_layout, 8);
    LAYOUT_IDS.put(R.layout.menu_layout, 9);
    LAYOUT_IDS.put(R.layout.my_anim, 10);
    LAYOUT_IDS.put(R.layout.scroll_text, 11);
  }

  @Override
  public final List<DataBinderMapper> collectDependencies() {
    // Adds the mappers for layouts from the data-binding base adapters and from com.chad.library.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.chad.library.DataBinderMapperImpl());
    return result;
  }

  @Override
  public final ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Example: R.layout.scroll_text maps to 11, its root must be tagged "layout/scroll_text_0",
    // and a ScrollText binding is built from the view; a layout ID missing from the map gives 0
    // and falls through to the null return.
    int localizedLayoutId = LAYOUT_IDS.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A null tag on a mapped layout throws instead of returning null, because every layout
      // handled here expects its root view to carry the layout tag.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  1: {
          if("layout/activity_actor_0".equals(tag)) {
            return new ActivityActorBindingImpl(view);
          }
          throw new IllegalArgumentException("The tag for activity_actor is invalid. Received: " + tag);
        }
        case  2: {
          if("layout/activity_detail_0".equals(tag)) {
            return new ActivityDetailBinding(view);
          }
          throw new IllegalArgumentException("The tag for activity_detail is invalid. Received: " + tag);
        }
        case  3: {
          if("layout/activity_main_0".equals(tag)) {
            return new MainBinding(view);
          }
          throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
        }
        case  4: {
          if("layout/bottom_layout_0".equals(tag)) {
            return new ChannelBar(view);
          }
          throw new IllegalArgumentException("The tag for bottom_layout is invalid. Received: " + tag);
        }
        case  5: {
          if("layout/center_load_layout_0".equals(tag)) {
            return new PlayerOverlay(view);
          }
          throw new IllegalArgumentException("The tag for center_load_layout is invalid. Received: " + tag);
        }
        case  6: {
          if("layout/dialog_set_0".equals(tag)) {
            return new SettingsBinding(view);
          }
          throw new IllegalArgumentException("The tag for dialog_set is invalid. Received: " + tag);
        }
        case  7: {
          if("layout/list_layout_0".equals(tag)) {
            return new ChannelList(view);
          }
          throw new IllegalArgumentException("The tag for list_layout is invalid. Received: " + tag);
        }
        case  8: {
          if("layout/login_layout_0".equals(tag)) {
            return new LoadingOverlay(view);
          }
          throw new IllegalArgumentException("The tag for login_layout is invalid. Received: " + tag);
        }
        case  9: {
          if("layout/menu_layout_0".equals(tag)) {
            return new MenuBinding(view);
          }
          throw new IllegalArgumentException("The tag for menu_layout is invalid. Received: " + tag);
        }
        case  10: {
          if("layout/my_anim_0".equals(tag)) {
            // The my_anim binding takes an array of root views, so the single view is wrapped in a
            // one-element array.
            return new VideoPlayer(new View[]{view});
          }
          throw new IllegalArgumentException("The tag for my_anim is invalid. Received: " + tag);
        }
        case  11: {
          if("layout/scroll_text_0".equals(tag)) {
            return new ScrollText(view);
          }
          throw new IllegalArgumentException("The tag for scroll_text is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public final ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Multi-root variant: an empty array returns null before any lookup, and only the first root's
    // tag is checked.
    if(views.length == 0) {
      return null;
    }
    int localizedLayoutId = LAYOUT_IDS.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Only my_anim, index 10, is handled for multiple roots; any other mapped layout falls
      // through to the null return.
      switch(localizedLayoutId) {
        case  10: {
          if("layout/my_anim_0".equals(tag)) {
            return new VideoPlayer(views);
          }
          throw new IllegalArgumentException("The tag for my_anim is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }
}
