/*
 * Shows the favourites and history screen for remote-key navigation: a horizontal kind list, a
 * side pane with one clear-all entry, a five-column movie grid and a top button row. Focus moves
 * between panes by blocking descendant focusability on the pane being left, focusing the target
 * root and posting a runnable that unblocks it. onResume uses whichever root is unblocked to
 * decide which pane to restore. Kind changes, paging keys, flings, deletes and resumes ask
 * VodLoader for data with favHandler, and FavHandler fills the grid, header texts and toasts.
 * execExDestroy detaches the handler and some listeners from the fragment.
 */
package app.dalretix;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.CategoryListAdapter;
import app.adapter.CategorySelectRunnable;
import app.adapter.KindAdapter;
import app.adapter.MovieAdapter;
import app.base.BaseFragment;
import app.dialog.GridSpacingDecoration;
import listener.ItemEventListener;
import app.util.FragmentStack;
import utils.GestureListenerBase;
import utils.ViewUtils;
import app.vod.VodLoader;
import com.base.BaseActivity;
import com.data.db.cls.DBMgr;
import com.vallarex.MovieBean;
import com.zalvetor.DetailActivity;
import com.vallarex.VODKind;
import com.dream.paylogin.acts.PayDialogClickListener;
import com.dreamvod.cr.peach.R;
import com.rendara.utils.MLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FavHistoryFragment extends BaseFragment {
	public final static String TAG = FavHistoryFragment.class.getSimpleName();
	
	/**
	 * Built lazily by updateTime and dropped in execExDestroy.
	 */
	public SimpleDateFormat timeFormat;
    public FavHandler favHandler;
    
    // 主界面 左右分类
    public KindItemListener kindListener;
    public MovieItemListener movieListener;
    public EmptyMovieListener emptyListener;
    public FrameLayout kindLeftRoot;
    public FrameLayout kindRightRoot;
    public FrameLayout contentRoot;
    public TextView kindText;
    public TextView pageText;
    public RecyclerView kindLeftList;
    public RecyclerView kindRightList;
    public RecyclerView contentList;
    
    public KindAdapter kindAdapter;
    /**
     * Adapter of the right pane, which holds a single clear-all entry.
     */
    public CategoryListAdapter emptyTipAdapter;
    public MovieAdapter contentAdapter;
    public FavGestureListener touchListener;
    public Button searchButton;
    public Button favHistoryButton;
    public LinearLayout opRoot;
    public TextView timeText;
    public TextView opTipsView;
    
    public View rootView;
    public FavClickListener clickListener;
    public FavKeyListener keyListener;
    
    /**
     * Last top button clicked; onResume refocuses it, falling back to searchButton, and
     * FavKeyListener clears it when focus leaves the row.
     */
    public Button focusedButton;
    public VodLoader queryManager;
    
    /**
     * Progress dialog shown while clearing; set by EmptyConfirmListener and dismissed by
     * FavHandler on a load result.
     */
    public ProgressDialog progressDialog;
    
    /**
     * Listener for the right pane's single clear-all entry: a click asks for confirmation, and
     * keys move focus out of the pane.
     */
    public static final class EmptyMovieListener implements ItemEventListener {

		public FavHistoryFragment host;
		
		public EmptyMovieListener(FavHistoryFragment host) {
			this.host = host;
		}
		
		@Override
		public void onItemSelected(View view, int position) {		
		}

		@Override
		public void onItemClick(View view, int position) {
			final FavHistoryFragment host = this.host;
            if(host == null)
            	return;
            
			new AlertDialog.Builder(host.getActivity())
			.setTitle(host.getString(R.string.tips))
			.setMessage(host.getString(R.string.empty_movie_from_fav_history, host.kindAdapter.getSelectedKind().getName()))
			.setPositiveButton(R.string.empty_movie, new EmptyConfirmListener(host))
			.setNegativeButton(android.R.string.cancel, PayDialogClickListener.ACTION_DISMISS)
			.create().show();
		}

		@Override
		public void onItemKey(int position, int keyCode) {
			final FavHistoryFragment host = this.host;
            if(host == null)
            	return;

            switch (keyCode) {
				case KeyEvent.KEYCODE_DPAD_UP:
					// Only the top entry leaves upward; the pane is blocked and KindFocusTask3
					// reopens the kind pane after the current key dispatch returns.
					if(position == 0) {
						host.emptyTipAdapter.markSelectedText();
						ViewUtils.setFocus(host.kindRightRoot, false, false);
						ViewUtils.setFocus(host.kindRightList, false, false);
						host.kindRightRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
						
						ViewUtils.setFocus(host.kindLeftRoot, true, false);
						host.kindLeftList.post(new KindFocusTask3(this));
					}
					break;
					
				case KeyEvent.KEYCODE_DPAD_RIGHT:
					// Moving right works only when the grid has movies; with an empty grid the key
					// is ignored.
					if(host.contentAdapter.itemCount > 0) {
						host.contentAdapter.setFocusBorderVisible(false);
						// 右侧的分类不获取焦点了
						host.emptyTipAdapter.markSelectedText();
						ViewUtils.setFocus(host.kindRightRoot, false, false);
						ViewUtils.setFocus(host.kindRightList, false, false);
						host.kindRightRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
						
						ViewUtils.setFocus(host.contentRoot, true, false);
						host.contentList.post(new ContentFocusTask(this));
					}
					break;
			}
		}

		public void onIndexChanged(int page) {
			
		}

		@Override
		public void onItemLongClick(int position) {
		}
    }
    
    /**
     * Handles the top buttons; each opens a new fragment through the hosting BaseActivity and
     * remembers the clicked button for onResume.
     */
    public static final class FavClickListener implements View.OnClickListener {
    	public FavHistoryFragment host;
    	
    	public FavClickListener(FavHistoryFragment host) {
    		this.host = host;
    	}
    	
		@Override
		public void onClick(View view) {
			final FavHistoryFragment host = this.host;
            if(host == null)
            	return;
            
			host.focusedButton = (Button)view;
			switch (view.getId()) {
				case R.id.fav_history_search_v:
	                ((BaseActivity) host.getActivity()).changeFragment(new SearchFragment());
					break;
					
				case R.id.fav_history_fav_history_v:
	                ((BaseActivity) host.getActivity()).changeFragment(new FavHistoryFragment());
					break;
			}
		}
    }
    
    public static final class FavKeyListener implements View.OnKeyListener {
    	public FavHistoryFragment host;
    	
    	public FavKeyListener(FavHistoryFragment host) {
    		this.host = host;
    	}
    	
		@Override
		public boolean onKey(View view, int keyCode, KeyEvent evt) {
			final FavHistoryFragment host = this.host;
            if(host == null)
            	return false;
            
			// Acts on key-down and repeats, ignoring ACTION_UP so one press moves focus once. The
			// method always returns false, leaving the event to normal handling.
			if(evt.getAction() != KeyEvent.ACTION_UP) {
				switch (keyCode) {
					case KeyEvent.KEYCODE_DPAD_DOWN: // 向左分类
						// Blocks the button row, then unblocks the kind pane on a later loop turn
						// with its focus border shown.
						ViewUtils.setFocus(host.opRoot, false, false);
						host.opRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
						
						ViewUtils.setFocus(host.kindLeftRoot, true, false);
						host.kindLeftRoot.post(new Runnable() {
	
							@Override
							public void run() {
								FavKeyListener.this.host.kindLeftRoot.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
								FavKeyListener.this.host.kindAdapter.setFocusBorderVisible(true);
							}
						});
						// Cleared so onResume does not restore a button the user has left.
						host.focusedButton = null;
						break;
				}
			}
			
			return false;
		}
    }
    
    /**
     * Listener for the movie grid: it tracks the selected index, turns edge keys into page loads
     * or pane changes, and opens details on click.
     */
    public static final class MovieItemListener implements ItemEventListener {
    	public FavHistoryFragment host;
    	/**
    	 * Key that started the pending page load, or -1 when none. FavHandler resets it on each
    	 * load result, so repeated presses of the same key during a load do not stack requests.
    	 */
    	public int cacheKeyCode;
    	
		public MovieItemListener(FavHistoryFragment host) {
			this.host = host;
			cacheKeyCode = -1;
		}
		
		@Override
		public void onItemSelected(View view, int position) {
			MLog.d(TAG, String.format("movie onItemSelected %d", position));
			final FavHistoryFragment host = this.host;
            if(host == null)
            	return;
            
            // Stored for the delete dialog and for reselection in onResume.
            host.contentAdapter.selectedIndex = position;
		}

		@Override
		public void onItemKey(int position, int keyCode) {
			final FavHistoryFragment host = this.host;
            if(host == null)
            	return;
            
            MLog.d(TAG, String.format("Movie onItemKey cacheKeyCode=%d", cacheKeyCode));
            VodLoader queryManager = VodLoader.getInstance();
            // A different key cancels any load still in flight before this key is handled.
            if(cacheKeyCode != keyCode) {
            	queryManager.cancelFavHis();
            }
            
            switch (keyCode) {
				case KeyEvent.KEYCODE_DPAD_DOWN: // 到底了
					// Example with spanCount 5 and 8 items: position 2 breaks here so the grid
					// moves down a row, while position 6 requests a load. With only 4 items,
					// position 2 also requests it.
					if((position < host.contentAdapter.spanCount) && (host.contentAdapter.spanCount < host.contentAdapter.itemCount)) { // 第一行并且不只有一行
						break;
					}
					
					if(cacheKeyCode == KeyEvent.KEYCODE_DPAD_DOWN)
						break;
					
					queryManager.loadFavHis(host.getContext(), host.favHandler, host.kindAdapter.getSelectedKind(), false, false);
					cacheKeyCode = keyCode;
					break;
					
				case KeyEvent.KEYCODE_DPAD_UP:
					// Only the first row pages up, and only if no up load is pending. On page 0
					// focus goes to the kind pane instead; otherwise a load runs with the fourth
					// argument true, as for every up move.
					if((position < host.contentAdapter.spanCount) && (cacheKeyCode != KeyEvent.KEYCODE_DPAD_UP)) {
						VODKind kind = host.kindAdapter.getSelectedKind();
						if(kind.getUiPageIndex() == 0) {
							host.contentAdapter.setFocusBorderVisible(false);
							host.contentAdapter.clearFocusedHolder();
							ViewUtils.setFocus(host.contentRoot, false, false);
							ViewUtils.setFocus(host.contentList, false, false);
							host.contentRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
							
							ViewUtils.setFocus(host.kindLeftRoot, true, false);
							ViewUtils.setFocus(host.kindLeftList, true, true);
							host.kindRightList.post(new LeftFocusTask(this));
						} else {
							queryManager.loadFavHis(host.getContext(), host.favHandler, kind, true, false);
						}
						cacheKeyCode = keyCode;
					}
					break;
					
				// The menu key opens the delete dialog for the index stored by onItemSelected.
				case KeyEvent.KEYCODE_MENU:
					host.showDeleteDialog();
					break;
					
				case KeyEvent.KEYCODE_DPAD_LEFT:
					// Example with spanCount 5: positions 0, 5 and 10 are in the first column and
					// move focus to the clear-all pane; other positions let the grid move left.
					if(position % host.contentAdapter.spanCount == 0) { // 第一列
						host.contentAdapter.setFocusBorderVisible(false);
						host.contentAdapter.clearFocusedHolder();
						ViewUtils.setFocus(host.contentRoot, false, false);
						ViewUtils.setFocus(host.contentList, false, false);
						host.contentRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

						ViewUtils.setFocus(host.kindRightRoot, true, false);
						ViewUtils.setFocus(host.kindRightList, true, true);
						host.kindRightList.post(new KindFocusRunnable(this));
					}
					break;
			}
		}

		@Override
		public void onItemClick(View view, int position) {
			// Looks up the full movie by id; when the lookup returns null, no detail screen opens.
			MovieBean movie = DBMgr.Ins().queryMoviesById(host.contentAdapter.items.get(position).getId());
			if(movie != null) host.startActivity(new Intent(host.getActivity(), DetailActivity.class).putExtra("data", movie));
		}

		public void onIndexChanged(int page) {
			
		}

		@Override
		public void onItemLongClick(int position) {
		}
    }
    
    /**
	 * 更新分类节目单
	 */
    public static final class KindItemListener implements ItemEventListener {
    	public FavHistoryFragment host;
		
		public KindItemListener(FavHistoryFragment host) {
			this.host = host;
		}
		
		public void onIndexChanged(int page) {
			
		}

		@Override
		public void onItemSelected(View view, int position) {
			MLog.d(TAG, String.format("PKind onItemSelected %d", position));
			final FavHistoryFragment host = this.host;
            if(host == null)
            	return;
            
            onKindChosen(view, position);
		}

		/**
		 * Only a different index triggers work: the page index is reset to -1 and the total to 0
		 * before the load, so reselecting the current kind does nothing. Example: moving from
		 * favourites (0) to history (1) loads history with the reset paging.
		 */
		public void onKindChosen(View view, int position) {
            KindAdapter adapter = host.kindAdapter;
            if(position != adapter.selectedIndex) {
            	adapter.selectedIndex = position;
                // 加载数据
                VODKind k = adapter.getSelectedKind();
                k.setUiPageIndex(-1);
                k.setUiPageTotalNum(0);
                
                VodLoader queryManager = VodLoader.getInstance();
                queryManager.loadFavHis(host.getContext(), host.favHandler, k, false, false);
            }
		}
		
		@Override
		public void onItemClick(View view, int position) {
			final FavHistoryFragment host = this.host;
            if(host == null)
            	return;
            
            // True when the kind pane is blocked, meaning the click came while another pane held
            // focus; the border is hidden during the change and focus restored afterwards.
            boolean isOnFocus = host.kindLeftRoot.getDescendantFocusability() == ViewGroup.FOCUS_BLOCK_DESCENDANTS;
            if(isOnFocus) {
            	host.kindAdapter.setFocusBorderVisible(false);
            }
            onKindChosen(view, position);
        	
        	if(isOnFocus) {
        		host.kindAdapter.restoreFocus();
        	}
		}

		@Override
		public void onItemKey(int position, int keyCode) {
			final FavHistoryFragment host = this.host;
            if(host == null)
            	return;
            
			switch (keyCode) {
				case KeyEvent.KEYCODE_DPAD_DOWN:
					// Down goes to the grid when it has movies, otherwise to the clear-all pane if
					// that has an entry; with both empty the key does nothing.
					if(host.contentAdapter.itemCount > 0) {
						host.kindAdapter.restoreFocus();
						ViewUtils.setFocus(host.kindLeftRoot, false, false);
						ViewUtils.setFocus(host.kindLeftList, false, false);
						host.kindLeftRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
						
						ViewUtils.setFocus(host.contentRoot, true, false);
						host.contentList.post(new ContentFocusRunnable(this));
					} else if(host.emptyTipAdapter.itemCount > 0) {
						host.kindAdapter.restoreFocus();
						ViewUtils.setFocus(host.kindLeftRoot, false, false);
						ViewUtils.setFocus(host.kindLeftList, false, false);
						host.kindLeftRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
						
						ViewUtils.setFocus(host.kindRightRoot, true, false);
						host.kindRightRoot.post(new KindFocusRunnableAlt(this));
					}
					break;
					
				// Up always leaves for the button row, unblocking it and focusing searchButton
				// directly.
				case KeyEvent.KEYCODE_DPAD_UP:
					host.kindAdapter.restoreFocus();
					ViewUtils.setFocus(host.kindLeftRoot, false, false);
					ViewUtils.setFocus(host.kindLeftList, false, false);
					host.kindLeftRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
					
					ViewUtils.setFocus(host.opRoot, true, false);
					host.opRoot.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
					host.searchButton.requestFocus();
					break;
			}
		}

		@Override
		public void onItemLongClick(int position) {
		}
    }
    
    /**
     * Touch gestures on the grid: vertical flings page like the up and down keys after cancelling
     * any pending load, and a long press selects the pressed item and opens the delete dialog.
     */
    public static final class FavGestureListener extends GestureListenerBase {
		public FavHistoryFragment host;

		public FavGestureListener(FavHistoryFragment host, RecyclerView view) {
			super(view);
			this.host = host;
		}

		@Override
		public void onFlingDown() {
			final FavHistoryFragment host = this.host;
            if(host == null)
            	return;
            
            // No paging while the grid is empty.
            if(host.contentAdapter.itemCount > 0) {
            	VodLoader queryManager = VodLoader.getInstance();
            	queryManager.cancelFavHis();
                queryManager.loadFavHis(host.getContext(), host.favHandler, host.kindAdapter.getSelectedKind(), false, false);
            }
		}

		@Override
		public void onFlingUp() {
			MLog.d(TAG, "onFlingUp");
			final FavHistoryFragment host = this.host;
            if(host == null)
            	return;
            
            if(host.contentAdapter.itemCount > 0) {
            	VodLoader queryManager = VodLoader.getInstance();
            	queryManager.cancelFavHis();
                queryManager.loadFavHis(host.getContext(), host.favHandler, host.kindAdapter.getSelectedKind(), true, false);
            }
		}

		@Override
		public void onFlingLeft() {
			
		}

		@Override
		public void onLongPress(View view) {
			final FavHistoryFragment host = this.host;
            if(host == null)
            	return;
            
            int position = host.contentList.getChildAdapterPosition(view);
            host.contentAdapter.selectedIndex = position;
            host.showDeleteDialog();
		}

		/**
		 * Also drops the host so later gestures return early.
		 */
		@Override
		public void release() {
			super.release();
			this.host = null;
		}
    	
    }
    
	/**
	 * Receives loader results on the looper of the thread that built it in onCreate; every case
	 * returns early once execExDestroy has cleared host.
	 */
	public static final class FavHandler extends Handler {
		public FavHistoryFragment host;
		
		public FavHandler(FavHistoryFragment host) {
			this.host = host;
		}
		
		@Override
		public void handleMessage(Message msg) {
			final FavHistoryFragment host = this.host;
			if(host == null)
				return;
			
            Bundle bundle;
            switch (msg.what) {
				case 3: // 加载结果
					// A result ends any clear operation, so the progress dialog is closed first.
					ProgressDialog progressDlg = host.progressDialog;
					if(progressDlg != null) {
						progressDlg.dismiss();
						host.progressDialog = null;
					}
					
					bundle = msg.getData();
					if(bundle != null) {
						MovieAdapter movieAdapter = host.contentAdapter;
						if(movieAdapter != null) {
							movieAdapter.setItems(bundle.getParcelableArrayList(host.getString(R.string.load_datas)));
							
							// 没有收藏或历史记录了 转向分类的没有信息
							if(host.contentAdapter.itemCount <= 0) {
								// If the grid held focus and is now empty, focus moves to the
								// clear-all pane so it does not stay on a vanished item.
								ViewGroup contentRoot = host.contentRoot;
								if(contentRoot.getDescendantFocusability() == ViewGroup.FOCUS_AFTER_DESCENDANTS) { // 当前表中的节目没有了
									host.contentAdapter.setFocusBorderVisible(false);
									host.contentAdapter.clearFocusedHolder();
									ViewUtils.setFocus(host.contentRoot, false, false);
									ViewUtils.setFocus(host.contentList, false, false);
									host.contentRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
									
									ViewUtils.setFocus(host.kindRightRoot, true, false);
									ViewUtils.setFocus(host.kindRightList, true, true);
									host.kindRightList.post(new Runnable() {
										@Override
										public void run() {
											FavHandler.this.host.kindRightRoot.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
											FavHandler.this.host.emptyTipAdapter.restoreFocus();
										}
									});
								}
							}
							
							Resources res = host.getResources();
							String kindInfo = bundle.getString(host.getString(R.string.kind_info_key));
							// Sizing assumes kindInfo starts with the kind name plus one more
							// char. Example: a 2-char name gives prefixLen 3, so chars 0 to 2 get
							// the big size and the rest the small size.
							int prefixLen = host.kindAdapter.getSelectedKind().getName().length() + 1;
							
							SpannableString spannable = new SpannableString(kindInfo);
							AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan((int)res.getDimension(R.dimen.main_kind_big_textsize));
							spannable.setSpan(sizeSpan, 0, prefixLen, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
							
							sizeSpan = new AbsoluteSizeSpan((int)res.getDimension(R.dimen.main_kind_small_textsize));
							spannable.setSpan(sizeSpan, prefixLen, spannable.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
							
							host.kindText.setText(spannable);
							host.pageText.setText(bundle.getString(host.getString(R.string.page_info_key)));
						}
					}
					// Reset on every result, even without a bundle, so the next paging key can
					// request again.
					host.movieListener.cacheKeyCode = -1;
					break;
					
				case 6: // 提示信息
					bundle = msg.getData();
					if(bundle != null) {
						String info = bundle.getString(host.getString(R.string.info_key));
						int []toastParams = bundle.getIntArray(host.getString(R.string.toast_params_key));
						int toastParamsCount = toastParams == null ? 0 : toastParams.length;
						// A toast appears only with exactly four int parameters; otherwise the
						// message is dropped.
						if(toastParamsCount == 4) {
							ViewUtils.showToast(host.getActivity(), info, toastParams[0], toastParams[1], toastParams[2], toastParams[3]);
						}
					}
					break;
            }
        }
	}

    /**
     * Shows the current time in the 24-hour HH:mm pattern; the formatter is built on first use.
     */
    @Override
    public void updateTime() {
    	if(timeFormat == null) {
			timeFormat = new SimpleDateFormat("HH:mm");
		}
    	timeText.setText(timeFormat.format(new Date()));
    }
    
	/**
	 * Acts on contentAdapter.selectedIndex, so the caller must have set it first, as
	 * onItemSelected and onLongPress do.
	 */
	public void showDeleteDialog() { // 删除历史节目
		VODKind k = kindAdapter.getSelectedKind();
		new AlertDialog.Builder(getActivity())
		.setTitle(getString(R.string.tips))
		.setMessage(getString(R.string.del_movie_from_fav_history, k.getName()))
		.setPositiveButton(R.string.del_movie, new DeleteMovieClickListener(this))
		.setNegativeButton(android.R.string.cancel, PayDialogClickListener.ACTION_DISMISS_ALT)
		.create().show();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		MLog.d(TAG, "onActivityCreated");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MLog.d(TAG, "onCreate");
		
		// The handler and listeners are created once per fragment instance, before onCreateView
		// wires them to adapters.
		favHandler = new FavHandler(this);
		
		kindListener = new KindItemListener(this);
		movieListener = new MovieItemListener(this);
		emptyListener = new EmptyMovieListener(this);
		
		queryManager = VodLoader.getInstance();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		MLog.d(TAG, "onCreateView");
		FragmentActivity hostActivity = getActivity();
		
		// rootView and every widget field persist across view recreation; each null check makes
		// its setup run only once per fragment instance.
		View view = rootView;
		if(view == null) {
			view = inflater.inflate(R.layout.fav_history_fragment, container, false);
			rootView = view;
		}
		
		if(opTipsView == null) {
			opTipsView = (TextView)view.findViewById(R.id.fav_history_op_tips_v);
		}
		
		if(kindLeftRoot == null) {
			kindLeftRoot = (FrameLayout)view.findViewById(R.id.fav_history_kind_l_root);
		}
		
		if(kindRightRoot == null) {
			kindRightRoot = (FrameLayout)view.findViewById(R.id.fav_history_kind_r_root);
		}
		
		if(contentRoot == null) {
			contentRoot = (FrameLayout)view.findViewById(R.id.fav_history_content_root);
		}
		
		if(kindText == null) {
			kindText = (TextView)view.findViewById(R.id.fav_history_content_kind_v);
		}
		
		if(pageText == null) {
			pageText = (TextView)view.findViewById(R.id.fav_history_content_page_v);
		}
		
		if(kindLeftList == null) {
			kindLeftList = (RecyclerView)view.findViewById(R.id.fav_history_kind_l_list);
			kindLeftList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
		}
		
		if(kindRightList == null) {
			kindRightList = (RecyclerView)view.findViewById(R.id.fav_history_kind_r_list);
			kindRightList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
		}
		
		if(contentList == null) {
			contentList = (RecyclerView)view.findViewById(R.id.fav_history_content_list);
			// Five-column grid; the paging and edge checks use contentAdapter.spanCount.
			contentList.setLayoutManager(new GridLayoutManager(hostActivity, 5));
			contentList.addItemDecoration(new GridSpacingDecoration(getContext()));
		}
		
		if(kindAdapter == null) {
			kindAdapter = new KindAdapter(this.getContext(), kindLeftList);
	        kindLeftList.setAdapter(kindAdapter);
	        kindAdapter.addRvItemListener(kindListener);
	        
	        // Kind 0 is favourites and kind 1 history, with index 0 selected at start;
	        // DeleteMovieClickListener tells them apart by name.
	        ArrayList<VODKind> ks = new ArrayList<>();
	        VODKind k = new VODKind();
	        k.setName(getString(R.string.fav_jl));
	        ks.add(k);
	        
	        k = new VODKind();
	        k.setName(getString(R.string.history_jl));
	        ks.add(k);
	        kindAdapter.setKinds(ks, 0);
		}
		
		if(emptyTipAdapter == null) {
			emptyTipAdapter = new CategoryListAdapter(this.getContext(), kindRightList);
			kindRightList.setAdapter(emptyTipAdapter);
			emptyTipAdapter.addRvItemListener(emptyListener);
			
	        ArrayList<String> ks = new ArrayList<>();
	        String name = getString(R.string.empty_datas);
	        ks.add(name);
	        
	        // Any previous names list is cleared and replaced by the single empty_datas entry, and
	        // itemCount is set by hand to match.
	        List<String> oldNames = emptyTipAdapter.names;
	        if(oldNames != null) {
	        	oldNames.clear();
	        	emptyTipAdapter.names = null;
	        }
	        emptyTipAdapter.names = ks;
	        emptyTipAdapter.itemCount = ks.size();
	        emptyTipAdapter.notifyDataSetChanged();
	        emptyTipAdapter.recyclerView.post(new CategorySelectRunnable(emptyTipAdapter));
		}
		
		if(contentAdapter == null) {
			contentAdapter = new MovieAdapter(getContext(), contentList);
	        contentList.setAdapter(contentAdapter);
	        contentAdapter.addRvItemListener(movieListener);
	        contentAdapter.setFocusBorderVisible(true);
		}
		
        if(touchListener == null) {
        	touchListener = new FavGestureListener(this, contentList);
        	contentList.addOnItemTouchListener(touchListener);
        }
		
		if(searchButton == null) {
			searchButton = (Button)view.findViewById(R.id.fav_history_search_v);
		}
		
		if(favHistoryButton == null) {
			favHistoryButton = (Button)view.findViewById(R.id.fav_history_fav_history_v);
		}
		
		if(timeText == null) {
			timeText = (TextView)view.findViewById(R.id.fav_history_time_v);
		}
		
		if(opRoot == null) {
			opRoot = (LinearLayout)view.findViewById(R.id.fav_history_op_root_v);
		}
		
		if(clickListener == null) {
			clickListener = new FavClickListener(this);
		}
		
		if(keyListener == null) {
			keyListener = new FavKeyListener(this);
		}
		
		// Only the search button is visible; the hidden fav/history button still gets both
		// listeners.
		searchButton.setVisibility(View.VISIBLE);
		opTipsView.setVisibility(View.GONE);
		favHistoryButton.setVisibility(View.GONE);
		searchButton.setOnClickListener(clickListener);
		favHistoryButton.setOnClickListener(clickListener);

		searchButton.setOnKeyListener(keyListener);
		favHistoryButton.setOnKeyListener(keyListener);
		
		return view;
	}

	@Override
	public void onPause() {
		super.onPause();
		MLog.d(TAG, "onPause");
	}

	@Override
	public void onResume() {
		super.onResume();
		MLog.d(TAG, "onResume");
		
		updateTime();
		
		// The unblocked root marks the pane that had focus, and its stored selection is reselected
		// on a later loop turn. Panes are checked in the order content, clear-all, kinds, buttons.
		if(contentRoot.getDescendantFocusability() == ViewGroup.FOCUS_AFTER_DESCENDANTS) {
			if(contentAdapter != null && contentAdapter.itemCount > 0) {
				contentList.post(new Runnable() {
					@Override
					public void run() {
						contentAdapter.selectPosition(contentAdapter.selectedIndex);
					}
				});
			}
		} else if(kindRightRoot.getDescendantFocusability() == ViewGroup.FOCUS_AFTER_DESCENDANTS) {
			if(emptyTipAdapter != null && emptyTipAdapter.itemCount > 0) {
				kindRightList.post(new Runnable() {
					@Override
					public void run() {
						emptyTipAdapter.selectPosition(emptyTipAdapter.selectedIndex);
					}
				});
			}
		} else if(kindLeftRoot.getDescendantFocusability() == ViewGroup.FOCUS_AFTER_DESCENDANTS) {
			if(kindAdapter != null && kindAdapter.itemCount > 0) {
				kindRightList.post(new Runnable() {
					@Override
					public void run() {
						kindAdapter.selectPosition(kindAdapter.selectedIndex);
					}
				});
			}
		} else if(opRoot.getDescendantFocusability() == ViewGroup.FOCUS_AFTER_DESCENDANTS) {
			// Falls back to the search button when no button was recorded.
			Button focusedButton = this.focusedButton;
			if(focusedButton == null)
				focusedButton = searchButton;
			this.focusedButton = focusedButton;
			if(focusedButton != null)
				ViewUtils.setFocus(focusedButton, true, true);
		}
			
		// 刷新
		VodLoader queryManager = VodLoader.getInstance();
		// Reloads the selected kind on every resume, with true as the last argument, as after a
		// delete.
		queryManager.loadFavHis(getContext(), favHandler, kindAdapter.getSelectedKind(), false, true);
	}

	@Override
	public void onStart() {
		super.onStart();
		MLog.d(TAG, "onStart");
	}

	@Override
	public void execExDestroy() {
		super.execExDestroy();
		MLog.d(TAG, "execExDestroy");
		timeFormat = null;
		
		// 取消订阅
		FragmentStack.getInstance().unregister(this);
        queryManager.cancelFavHis();
        
        queryManager = null;
		if(touchListener != null) {
        	touchListener.release();
        	touchListener = null;
        }
		
		if(clickListener != null) {
			clickListener.host = null;
			clickListener = null;
		}
		
		if(keyListener != null) {
			keyListener.host = null;
			keyListener = null;
		}
		
		if(kindAdapter != null) {
			kindAdapter.recyclerView = null;
			kindAdapter.inflater = null;
			kindAdapter.clearReferences();
			kindAdapter = null;
		}
		
		if(emptyTipAdapter != null) {
			emptyTipAdapter.recyclerView = null;
			emptyTipAdapter.inflater = null;
			emptyTipAdapter.clearReferences();
			emptyTipAdapter = null;
		}
		
		if(favHandler != null) {
			// Removing queued messages keeps already posted results from reaching the fragment,
			// and the nulled host makes later ones return early.
			favHandler.removeCallbacksAndMessages(null);
			favHandler.host = null;
			favHandler = null;
		}
	}

	@Override
	public void execExStop() {
		super.execExStop();
		MLog.d(TAG, "execExStop");
	}
}
