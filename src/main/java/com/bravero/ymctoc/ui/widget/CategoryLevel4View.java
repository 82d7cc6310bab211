/*
 * Shows the sub-categories of a chosen category as a two-column grid of text buttons, built as
 * horizontal rows inside this vertical layout. setData rebuilds the rows, then shows or hides the
 * whole view from the parent's isChecked flag. It animates height only when the expanded state
 * changes and snaps otherwise. Clicking a button passes the parent, the clicked child and its
 * index to the listener. The padding, margin and row-count fields are static and shared across
 * instances; each init resets them. The animating flag blocks a new show or hide for 300 ms.
 */
package com.bravero.ymctoc.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravero.lc.R;
import com.bravero.ymctoc.net.model.Category;

import java.util.List;

public class CategoryLevel4View extends LinearLayout {
  private OnCategoryLevel4SelectedListener listener;

  private List<Category> categories;
  /**
   * Static, so the most recent setCategories call on any instance sets it.
   */
  private static int rowCount = 0;
  private static int paddingLeft;
  private static int paddingRight;
  private static int paddingTop;
  private static int paddingBottom;
  private static int itemMargin;

  private Category selectedCategory;
  /**
   * Starts true, so a first setData with an unchecked parent runs the collapse animation rather
   * than hiding at once.
   */
  private boolean expanded = true;

  public CategoryLevel4View(Context context) {
    super(context);
    init();
  }

  public CategoryLevel4View(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public CategoryLevel4View(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init();
  }

  private void init() {
    setOrientation(LinearLayout.VERTICAL);
    paddingRight = 0;
    paddingTop = 0;
    // Chained assignment: the bottom and left padding and the gap between rows all take the px16
    // size.
    paddingBottom = paddingLeft = itemMargin = getContext().getResources().getDimensionPixelOffset(R.dimen.px16);
    setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
  }

  private void expand(final View v) {
    Log.d("CategoryLevel4View", "expand() called with: v = [" + v + "]");
    expanded = true;
    // Measures at the parent's exact width with unbounded height to find the full content height
    // before shrinking to 0; v must have a parent.
    v.measure(View.MeasureSpec.makeMeasureSpec(((View) v.getParent()).getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
    final int targetHeight = v.getMeasuredHeight();
    v.getLayoutParams().height = 0;
    v.setVisibility(View.VISIBLE);
    Animation animation = new Animation() {
      @Override
      protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Height grows in proportion, e.g. targetHeight 200 at 0.5 gives 100. At the end it
        // becomes WRAP_CONTENT, so later content changes still resize the view.
        v.getLayoutParams().height = interpolatedTime == 1 ? LinearLayout.LayoutParams.WRAP_CONTENT : (int) (targetHeight * interpolatedTime);
        v.requestLayout();
      }

      @Override
      public boolean willChangeBounds() {
        return true;
      }
    };
    animation.setDuration(300);
    v.startAnimation(animation);
  }

  private void fillRow(LinearLayout rowLayout, int rowIndex) {
    // Cell index is row × 2 + column, so row 1 holds categories 2 and 3.
    final int columnCount = 2;
    // Width 0 with weight 1 splits the row evenly; one params object is shared by both cells of
    // the row.
    LayoutParams params = new LayoutParams(0, getResources().getDimensionPixelSize(R.dimen.px64), 1);

    for (int i = 0; i < columnCount; i++) {
      final int categoryIndex = rowIndex * columnCount + i;
      if (categoryIndex < categories.size()) {
        TextView categoryButton = new TextView(getContext());
        categoryButton.setBackgroundResource(R.drawable.product_filter_bg_selector);
        categoryButton.setTextColor(getResources().getColorStateList(R.color.black_white_color));
        categoryButton.setGravity(Gravity.CENTER);
        categoryButton.setClickable(true);
        categoryButton.setLongClickable(true);
        params.rightMargin = getResources().getDimensionPixelSize(R.dimen.px16);
        categoryButton.setLayoutParams(params);
        categoryButton.setId(R.id.category_level_4);
        final Category category = categories.get(categoryIndex);
        // The pressed state is used to show the checked state through the background selector.
        if (category.isChecked) {
          categoryButton.setPressed(true);
        } else {
          categoryButton.setPressed(false);
        }
        categoryButton.setText(category.getName());
        rowLayout.addView(categoryButton);
        categoryButton.setOnClickListener(new OnClickListener() {
          @Override
          public void onClick(View v) {
            if (listener != null) {
              // Reports the parent stored at click time, so a later setData changes the parent
              // passed for buttons that remain.
              listener.onCategoryLevel4Selected(selectedCategory, category, categoryIndex);
            }
          }
        });
      } else {
        // An empty filler keeps a lone last button at half width.
        View emptyView = new View(getContext());
        emptyView.setLayoutParams(params);
        rowLayout.addView(emptyView);
      }
    }
  }

  private void setCategories(List<Category> categories) {
    this.categories = categories;
    // Row count is size/2 rounded up: 5 categories give 3 rows, the last with one button and one
    // filler.
    rowCount = categories.size() % 2 == 0 ? categories.size() / 2 : categories.size() / 2 +1;

    for (int i = 0; i < rowCount; i++) {
      final LinearLayout rowLayout = new LinearLayout(getContext());
      rowLayout.setOrientation(LinearLayout.HORIZONTAL);
      LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
      // The top margin is added only between rows.
      if (i != 0) {
        rowParams.setMargins(0, itemMargin, 0, 0);
      } else {
        rowParams.setMargins(0,0,0,0);
      }
      rowLayout.setLayoutParams(rowParams);
      addView(rowLayout);
      fillRow(rowLayout, i);
    }
  }

  public void setData(Category selectedCategory) {
    final List<Category> subCategories = selectedCategory.getSubCategory();
    // Without sub-categories the view is hidden, but the old rows and selectedCategory are left as
    // they were.
    if (subCategories == null || subCategories.isEmpty()) {
      setVisibility(GONE);
      return;
    }
    this.selectedCategory = selectedCategory;
    // The old rows are removed first so repeated calls don't stack grids.
    removeAllViews();
    setCategories(subCategories);
    updateVisibility();
  }

  /**
   * Animates only on a change: a checked parent expands unless already expanded, and an unchecked
   * one collapses unless already collapsed.
   */
  private void updateVisibility() {
    if (selectedCategory.isChecked) {
      if (expanded) {
        showNow();
      } else {
        show();
      }
    } else {
      if (!expanded) {
        hideNow();
      } else {
        hide();
      }
    }
  }

  private void collapse(final View v) {
    Log.d("CategoryLevel4View", "collapse() called with: v = [" + v + "]");
    expanded = false;
    // Uses the height from the last measure pass as the starting point.
    final int initialHeight = v.getMeasuredHeight();

    Animation animation = new Animation() {
      @Override
      protected void applyTransformation(float interpolatedTime, Transformation t) {
        // At the end the view is hidden; the height stays at its last animated value until expand
        // or showNow resets it.
        if (interpolatedTime == 1) {
          v.setVisibility(View.GONE);
          expanded = false;
        } else {
          v.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
          v.requestLayout();
        }
      }

      @Override
      public boolean willChangeBounds() {
        return true;
      }
    };
    final int ANIM_DURATION = 300;
    animation.setDuration(ANIM_DURATION);
    v.startAnimation(animation);
  }
  /**
   * Set for 300 ms after show or hide starts; calls made in that time are dropped.
   */
  private boolean animating;

  public void show() {
    Log.d("CategoryLevel4View", "show() called with: ");
    // expanded is set even when the animation is skipped.
    expanded = true;
    if (!animating) {
      expand(this);
      animating = true;
      // new Handler() binds to the calling thread's Looper, so this must run on a thread that has
      // one, such as the UI thread.
      new Handler().postDelayed(new Runnable() {
        @Override
        public void run() {
          animating = false;
        }
      }, 300);
    }
  }

  /**
   * expanded is cleared by collapse, so a dropped call leaves it unchanged.
   */
  public void hide() {
    Log.d("CategoryLevel4View", "hide() called with: ");
    if (!animating) {
      collapse(this);
      animating = true;
      new Handler().postDelayed(new Runnable() {
        @Override
        public void run() {
          animating = false;
        }
      }, 300);
    }
  }

  public void showNow() {
    Log.d("CategoryLevel4View", "showNow() called with: ");
    setVisibility(View.VISIBLE);
    expanded = true;
    // Requires layout params, i.e. the view already placed in a parent.
    getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
    invalidate();
  }

  public void hideNow() {
    getLayoutParams().height = 0;
    invalidate();
    setVisibility(View.GONE);
    expanded = false;
  }

  public void setOnCategoryLevel4SelectedListener(OnCategoryLevel4SelectedListener listener) {
    this.listener = listener;
  }

  public interface OnCategoryLevel4SelectedListener {
    void onCategoryLevel4Selected(Category parentCategory, Category selectedCategory, int position);
  }
}
