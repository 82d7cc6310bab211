package com.bravero.ymsdk.widget.loopviewpager;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Endless pager used by banners. With looping on and more than one
 * page, the adapter is wrapped with one extra page at each end (a copy of the last page before
 * the first, of the first after the last); when scrolling settles on one of these the pager jumps
 * without animation to the real page it copies. Callers only ever see real positions:
 * getCurrentItem, setCurrentItem, getAdapter and the page change listeners, set or added, all
 * use the adapter they set, so setCurrentItem(getCurrentItem() + 1) on the last page moves on to
 * the first.
 * Each real page is instantiated by at most one pager position at a time as long as there are at
 * least three pages (at the default off-screen limit of one).
 */
public class LoopViewPager extends ViewPager {

	private boolean loopEnabled = true;
	private PagerAdapter realAdapter;
	private LoopAdapter loopAdapter;
	private OnPageChangeListener outerListener;
	private final List<OnPageChangeListener> addedListeners = new ArrayList<OnPageChangeListener>();
	private int lastRealPosition = -1;

	public LoopViewPager(Context context) {
		super(context);
		init();
	}

	public LoopViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		super.addOnPageChangeListener(innerListener);
	}

	/**
	 * Takes effect at the next setAdapter; an adapter already set is wrapped or unwrapped anew.
	 */
	public void enableLoop(boolean enable) {
		if (loopEnabled == enable) {
			return;
		}
		loopEnabled = enable;
		if (realAdapter != null) {
			int current = getCurrentItem();
			setAdapter(realAdapter);
			setCurrentItem(current, false);
		}
	}

	@Override
	public void setAdapter(PagerAdapter adapter) {
		realAdapter = adapter;
		lastRealPosition = -1;
		if (loopAdapter != null) {
			loopAdapter.release();
			loopAdapter = null;
		}
		if (adapter != null && loopEnabled) {
			loopAdapter = new LoopAdapter(adapter);
			super.setAdapter(loopAdapter);
			if (loopAdapter.isLooping()) {
				super.setCurrentItem(1, false);
			}
		} else {
			super.setAdapter(adapter);
		}
	}

	/** The adapter the caller set, not the wrapper. */
	@Override
	public PagerAdapter getAdapter() {
		return realAdapter;
	}

	@Override
	public int getCurrentItem() {
		return toReal(super.getCurrentItem());
	}

	@Override
	public void setCurrentItem(int item) {
		setCurrentItem(item, true);
	}

	@Override
	public void setCurrentItem(int item, boolean smoothScroll) {
		super.setCurrentItem(toInner(item), smoothScroll);
		if (!smoothScroll && isLooping()) {
			int inner = super.getCurrentItem();
			int count = realAdapter.getCount();
			if (inner == 0) {
				super.setCurrentItem(count, false);
			} else if (inner == count + 1) {
				super.setCurrentItem(1, false);
			}
		}
	}

	@Override
	public void setOnPageChangeListener(OnPageChangeListener listener) {
		outerListener = listener;
	}

	@Override
	public void addOnPageChangeListener(OnPageChangeListener listener) {
		addedListeners.add(listener);
	}

	@Override
	public void removeOnPageChangeListener(OnPageChangeListener listener) {
		addedListeners.remove(listener);
	}

	/** Clears the added listeners only; the pager's own one, which does the jumps, stays. */
	@Override
	public void clearOnPageChangeListeners() {
		addedListeners.clear();
	}

	private boolean isLooping() {
		return loopAdapter != null && loopAdapter.isLooping();
	}

	private int toReal(int inner) {
		if (!isLooping()) {
			return inner;
		}
		int count = realAdapter.getCount();
		int real = (inner - 1) % count;
		return real < 0 ? real + count : real;
	}

	/** Real item count maps to the copy of the first page, so moving past the end goes on. */
	private int toInner(int real) {
		return isLooping() ? real + 1 : real;
	}

	private final OnPageChangeListener innerListener = new OnPageChangeListener() {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			if (outerListener != null) {
				outerListener.onPageScrolled(toReal(position), positionOffset, positionOffsetPixels);
			}
			for (int i = 0; i < addedListeners.size(); i++) {
				addedListeners.get(i).onPageScrolled(toReal(position), positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageSelected(int position) {
			int real = toReal(position);
			// The silent jump from a copy to its real page selects the same real page again.
			if (real != lastRealPosition) {
				lastRealPosition = real;
				if (outerListener != null) {
					outerListener.onPageSelected(real);
				}
				for (int i = 0; i < addedListeners.size(); i++) {
					addedListeners.get(i).onPageSelected(real);
				}
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (state == SCROLL_STATE_IDLE && isLooping()) {
				int inner = LoopViewPager.super.getCurrentItem();
				int count = realAdapter.getCount();
				if (inner == 0) {
					LoopViewPager.super.setCurrentItem(count, false);
				} else if (inner == count + 1) {
					LoopViewPager.super.setCurrentItem(1, false);
				}
			}
			if (outerListener != null) {
				outerListener.onPageScrollStateChanged(state);
			}
			for (int i = 0; i < addedListeners.size(); i++) {
				addedListeners.get(i).onPageScrollStateChanged(state);
			}
		}
	};

	/**
	 * Pager positions 1..n are the real pages 0..n-1; position 0 shows page n-1 and position n+1
	 * shows page 0. With one page or none it passes positions through unchanged.
	 */
	private class LoopAdapter extends PagerAdapter {
		private final PagerAdapter adapter;
		private final DataSetObserver observer = new DataSetObserver() {
			@Override
			public void onChanged() {
				notifyDataSetChanged();
			}
		};

		LoopAdapter(PagerAdapter adapter) {
			this.adapter = adapter;
			adapter.registerDataSetObserver(observer);
		}

		void release() {
			adapter.unregisterDataSetObserver(observer);
		}

		boolean isLooping() {
			return adapter.getCount() > 1;
		}

		private int real(int position) {
			if (!isLooping()) {
				return position;
			}
			int count = adapter.getCount();
			int real = (position - 1) % count;
			return real < 0 ? real + count : real;
		}

		@Override
		public int getCount() {
			int count = adapter.getCount();
			return count > 1 ? count + 2 : count;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return adapter.instantiateItem(container, real(position));
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			adapter.destroyItem(container, real(position), object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return adapter.isViewFromObject(view, object);
		}

		@Override
		public int getItemPosition(Object object) {
			int position = adapter.getItemPosition(object);
			return position >= 0 && isLooping() ? position + 1 : position;
		}

		@Override
		public void startUpdate(ViewGroup container) {
			adapter.startUpdate(container);
		}

		@Override
		public void finishUpdate(ViewGroup container) {
			adapter.finishUpdate(container);
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
			adapter.setPrimaryItem(container, real(position), object);
		}

		@Override
		public Parcelable saveState() {
			return adapter.saveState();
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
			adapter.restoreState(state, loader);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return adapter.getPageTitle(real(position));
		}

		@Override
		public float getPageWidth(int position) {
			return adapter.getPageWidth(real(position));
		}
	}
}
