/*
 * Base fragment for a folder popup that lists apps in a swipeable grid over a clickable overlay.
 * onCreateView wires the listeners and starts a SortTask, which builds the app map from
 * getAppPackages in the background and hands a sorted list to showApps. showApps fills the
 * AppNameAdapter, then a PreDrawListener places the content near anchorRect, and a
 * TranslationLayoutListener adjusts that offset on later layouts. A receiver for the freeze state
 * change action is registered in onCreateView and unregistered in onDestroy. setAnchorAndReload
 * repeats the load for a new anchor, and subclasses supply the packages, title, search text and
 * click handling.
 */
package com.pelrovia.droid.app;

import android.animation.Animator;
import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.AdapterView;
import android.widget.EditText;

import com.pelrovia.droid.R;
import com.pelrovia.droid.provider.AppEntry;
import com.pelrovia.droid.utils.FreezeUtils;
import com.pelrovia.droid.utils.UiUtils;
import com.pelrovia.droid.widget.SwipeGridView;

import io.codetail.a.u2c8;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class FolderFragment extends Fragment {

	/**
	 * Picks the shorter animation duration and decides whether the animation origin is shifted by
	 * the content offset.
	 */
	static final boolean isLollipop = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;

	protected View overlayView;
	protected View contentView;

	/**
	 * Grid position to restore on the next showApps call; it is clamped to the item count there
	 * and then reset to 0, so it applies once.
	 */
	protected int selectedIndex;

	BroadcastReceiver freezeStateReceiver = new ForwardingReceiver(this);
	SwipeGridView gridView;
	AppNameAdapter adapter;
	private SortTask loadTask;
	private View bottomLeftView, bottomRightView;
	private EditText searchBox;
	/**
	 * Screen rectangle that the content is centered on; when it is null, the content keeps a zero
	 * offset.
	 */
	Rect anchorRect;
	/**
	 * On-screen position of the overlay, computed on the first anchored pre-draw and reused
	 * afterward.
	 */
	int[] anchorLocation;
	boolean animateFolder;
	/**
	 * Screen height minus overlay height, set together with anchorLocation; it stays at -1 until
	 * then, which keeps TranslationLayoutListener idle.
	 */
	int screenLimit = -1;
	/**
	 * Extra space in pixels kept below the content; onCreateView sets it to 68dp.
	 */
	int popupOffset;
	/**
	 * Bottom edge of the overlay on screen; the content is pulled up so that it, plus popupOffset,
	 * does not pass this edge.
	 */
	int maxBottom;
	/**
	 * Last vertical offset computed by PreDrawListener, which TranslationLayoutListener puts back
	 * on later layouts.
	 */
	int translationOffset;
	long timestamp;
	private Drawable background;
	/**
	 * Transparency as a percentage; the background alpha is 255 minus this share of 255.
	 */
	private int transparency;

	private View.OnDragListener dragListener;

	private AdapterView.OnItemLongClickListener itemLongClickListener;

	/**
	 * The last argument is the distance from (x, y) to the content view's farthest corner; for
	 * example, a 400x300 view with (100, 50) gives hypot(300, 250) ≈ 390.
	 */
	final void animateReveal(View contentView, int x, int y) {
		final Animator anim = u2c8.ʻ(contentView, x, y, 0, (float) Math.hypot(
				Math.max(x, contentView.getWidth() - x), Math.max(y, contentView.getHeight() - y)));
		// 150 ms on Lollipop and later, 450 ms on earlier versions.
		anim.setDuration(isLollipop ? 150 : 450);
		anim.setInterpolator(new AccelerateInterpolator());
		anim.start();
	}

	/**
	 * Reads folder_transparency (default 10) and re-tints the background only when forced or when
	 * the value has changed, and only if a background exists.
	 */
	private void applyTransparency(boolean force) {
		int newValue = PreferenceManager.getDefaultSharedPreferences(getActivity()).getInt("folder_transparency", 10);
		if ((force || transparency != newValue) && background != null) {
			if (newValue < 0)
				newValue = 0;
			transparency = newValue <= 255 ? newValue : 255;
			// The value is clamped to 0..255 and then used as a percentage of 255; for example, 10
			// gives 255 − 25.5 = 229.5, which the cast truncates to 229.
			background.setAlpha((int) (0xFF - (transparency / 100F) * 255));
			contentView.setBackgroundDrawable(background);
		}
	}

	/**
	 * Inflates the layout, attaches the listeners, starts the first SortTask, reads the animation
	 * and transparency settings, then registers for freeze broadcasts before calling
	 * ReceiverService.notifyFreezeState.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Activity activity = getActivity();
		View layout = inflater.inflate(R.layout.k, null);
		popupOffset = UiUtils.dpToPx(68.0F, getResources());

		overlayView = layout.findViewById(R.id.b);
		overlayView.setOnClickListener(new FolderClickListener(this));
		// Only a drag listener stored before this point is attached; setDragListener just stores
		// the value.
		if (dragListener != null) {
			overlayView.setOnDragListener(dragListener);
		}

		contentView = layout.findViewById(R.id.v);

		// Gridview and adapter
		gridView = (SwipeGridView) layout.findViewById(R.id.a2);
		gridView.setOnItemClickListener(new ItemClickListener(this));
		gridView.setOnSwipeListener(new GridItemListener(this));
		// May be null; setItemLongClickListener applies a listener that is given after this point.
		gridView.setOnItemLongClickListener(itemLongClickListener);

		// Search box
		searchBox = (EditText) layout.findViewById(R.id.a4);
		searchBox.addTextChangedListener(new SearchTextWatcher(this));

		bottomLeftView = layout.findViewById(R.id.a1);
		bottomRightView = layout.findViewById(R.id.a3);

		// Menu button
		layout.findViewById(R.id.e).setOnClickListener(new ActionClickListener(this));

		// Async task to load apps
		loadTask = new SortTask(this);
		// The task's result reaches showApps on the main thread, so gridView, searchBox and the
		// bottom views must already be assigned above.
		loadTask.execute();
		animateFolder = PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("folder_animation", true);
		background = getResources().getDrawable(R.drawable.a);
		// Forced because transparency starts at 0, and a stored value of 0 would otherwise skip
		// setting the background.
		applyTransparency(true);

		IntentFilter packageFilter = new IntentFilter("com.pelrovia.droid.app.action.FREEZE_STATE_CHANGE");
		// Paired with the unregisterReceiver call in onDestroy.
		activity.registerReceiver(freezeStateReceiver, packageFilter);
		ReceiverService.notifyFreezeState(activity);
		return layout;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels an unfinished load so that its onPostExecute does not call showApps after the
		// fragment is gone.
		if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
			loadTask.cancel(true);
		}
		getActivity().unregisterReceiver(freezeStateReceiver);
	}

	public void setContentVisibility(int visibility) {
		if (contentView != null) {
			contentView.setVisibility(visibility);
		}
	}

	/**
	 * Rebinds the visible cells so AppNameAdapter recomputes each label color; it does nothing
	 * before the first load creates the adapter.
	 */
	protected void onFreezeStateChanged(Context context, Intent intent) {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Stores the new anchor and, while attached to an activity, empties the grid and hides the
	 * content until the next pre-draw places it. It then replaces any running load with a new
	 * SortTask and re-reads the animation and transparency settings.
	 */
	public void setAnchorAndReload(Rect anchorRect) {
		this.anchorRect = anchorRect;
		Activity activity = getActivity();
		if (activity != null) {
			if (adapter != null) {
				adapter.clear();
				adapter.notifyDataSetChanged();
			}
			contentView.setVisibility(View.INVISIBLE);
			if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
				loadTask.cancel(true);
			}

			loadTask = new SortTask(this);
			loadTask.execute();
			animateFolder = PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("folder_animation", true);
			applyTransparency(false);
		}
	}

	public void setDragListener(View.OnDragListener dragListener) {
		this.dragListener = dragListener;
	}

	protected abstract void setTitle(CharSequence title);

	public void setItemLongClickListener(AdapterView.OnItemLongClickListener itemLongClickListener) {
		this.itemLongClickListener = itemLongClickListener;
		if (gridView != null) {
			gridView.setOnItemLongClickListener(itemLongClickListener);
		}
	}

	/**
	 * Launches the app through FreezeUtils, then calls ReceiverService.notifyFreezeState, and
	 * closes the folder only if close_folder_when_app_start is set.
	 */
	protected void onAppClicked(View view, AppEntry app) {
		Activity activity = getActivity();
		if (activity != null) {
			FreezeUtils.launchItem(activity, app);
			ReceiverService.notifyFreezeState(activity);
			if (PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("close_folder_when_app_start", false)) {
				closeFolder();
			}
		}
	}

	/**
	 * Creates the adapter on the first load and refills the same adapter on later loads.
	 */
	public void showApps(ArrayList apps) {
		if (adapter == null) {
			adapter = new AppNameAdapter(this, getActivity(), apps);
			gridView.setAdapter(adapter);
		} else {
			adapter.clear();
			adapter.addAll(apps);
			adapter.notifyDataSetChanged();
		}

		// Clamps the index to the last position; for example, a stored 5 with 3 apps gives 2, and
		// an empty list gives -1.
		selectedIndex = Math.min(selectedIndex, adapter.getCount() - 1);
		gridView.setSelection(selectedIndex);
		// Reset so that a later reload starts at the top unless selectedIndex is set again.
		selectedIndex = 0;
		bottomLeftView.setVisibility(View.VISIBLE);
		bottomRightView.setVisibility(View.VISIBLE);

		// Change position if anchor specified
		contentView.getViewTreeObserver().addOnPreDrawListener(new PreDrawListener(this));

		// After the content has been placed, this listener re-checks its translation whenever the
		// overlay's layout changes.
		overlayView.getViewTreeObserver().addOnGlobalLayoutListener(new TranslationLayoutListener(this));

		// Falls back to the R.string.h text when getSearchQuery returns null or an empty string,
		// and then moves the cursor to the end.
		searchBox.setText(TextUtils.isEmpty(getSearchQuery()) ? getString(R.string.h) : getSearchQuery());
		searchBox.setSelection(searchBox.getText().length());
		searchBox.setEnabled(isSearchEnabled());

		searchBox.clearFocus();
	}

	public void setPopupOffset(int popupOffset) {
		this.popupOffset = popupOffset;
	}

	protected abstract boolean isSearchEnabled();

	protected abstract void closeFolder();

	protected abstract void onOverlayClick();

	protected abstract void onMenuClick();

	protected abstract String getSearchQuery();

	public long getTimestamp() {
		return timestamp;
	}
	
	protected abstract List<String> getAppPackages();

	/**
	 * Resolves each package from getAppPackages through FreezeUtils.findItem and skips the ones
	 * that cannot be resolved. Entries are keyed by their own package name, so duplicates leave
	 * one entry, the last one found. SortTask calls this off the main thread.
	 */
	public HashMap getAppMap() {
		int size = getAppPackages().size();
		HashMap apps = new HashMap(size);
		for (int i = 0; i < size; i++) {
			String packageName = getAppPackages().get(i);
			AppEntry app = FreezeUtils.findItem(getActivity(), packageName);
			if (app != null) {
				apps.put(app.getPackageName(), app);
			}
		}
		return apps;
	}
}
