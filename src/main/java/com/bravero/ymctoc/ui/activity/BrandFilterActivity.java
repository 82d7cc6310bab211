/*
 * Shows a selectable brand list grouped by the first letter of each brand's spelling, with a
 * pinned group header and a side letter bar for jumping. Extras from start fill brands and
 * chosenBrands, then sortBrands normalises each brand's group key, inserts one label row per
 * group, and sorts both lists and the letters. The adapter works on these same lists, so list
 * positions and adapter positions line up. Scroll callbacks keep the header text and offset in
 * step with the first visible row, and the commit button returns the checked brands as the
 * activity result.
 */
package com.bravero.ymctoc.ui.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bravero.lc.R;
import com.bravero.ymctoc.net.model.Brand;
import com.bravero.ymctoc.ui.adapter.BrandFilterAdapter;
import com.bravero.ymctoc.ui.event.NoDoubleClickListener;
import com.bravero.ymctoc.ui.widget.SideLetterBar;
import com.bravero.ymctoc.ui.widget.YmTitleBar;
import com.bravero.ymsdk.net.utils.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BrandFilterActivity extends BaseNewActivity {
    private YmTitleBar titleBar;
    private RecyclerView recyclerView;
    private BrandFilterAdapter adapter;
    private Button clearButton;
    private Button commitButton;
    private SideLetterBar sideLetterBar;
    private TextView sideIndexView;
    private TextView ceilingView;
    private LinearLayoutManager layoutManager;

    /**
     * After sortBrands this list holds both real brands and label rows (empty name, group key
     * only), in display order.
     */
    private ArrayList<Brand> brands = new ArrayList<>();//普通品牌
    private ArrayList<Brand> chosenBrands = new ArrayList<>();//已选品牌
    /**
     * Group keys in sorted order: A to Z first, then "#"; these fill the side letter bar.
     */
    private ArrayList<String> letters = new ArrayList<>();
    /**
     * Adapter position of the first visible row; the header text always comes from this row.
     */
    private int firstVisiblePosition = 0;
    /**
     * Stays 0 until the first scroll state change, so before that the header is never pushed up.
     */
    private int ceilingHeight;
    /**
     * Set when a jump target lies below the visible rows; the next onScrolled then moves
     * targetPosition to the top.
     */
    private boolean pendingScroll = false;
    private int targetPosition = 0;

    /**
     * 跳转到品牌筛选页面
     *
     * @param activity     上一个Activity
     * @param brands       品牌列表
     * @param chosenBrands 已选定的品牌列表
     * @param requestCode  请求码
     */
    public static void start(BaseActivity activity, ArrayList<Brand> brands, ArrayList<Brand> chosenBrands, int requestCode) {
        // The caller gets the result under the same "brands_chosen" key, so the returned list can
        // be passed back in on the next call.
        Intent intent = new Intent(activity, BrandFilterActivity.class);
        intent.putExtra("brands", brands);
        intent.putExtra("brands_chosen", chosenBrands);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void getExtraData() {
        super.getExtraData();
        // A missing extra keeps the empty list from the field initialiser, so later code never
        // sees a null list.
        if (getIntent().getSerializableExtra("brands") != null) {
            brands = (ArrayList<Brand>) getIntent().getSerializableExtra("brands");
        }
        if (getIntent().getSerializableExtra("brands_chosen") != null) {
            chosenBrands = (ArrayList<Brand>) getIntent().getSerializableExtra("brands_chosen");
        }
        // Label rows and letters exist only after this runs, and both initView and setListener
        // depend on them.
        sortBrands();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_brand_filter);
        titleBar = (YmTitleBar) findViewById(R.id.title_bar);
        recyclerView = (RecyclerView) findViewById(R.id.recycle_brands);
        // The adapter is given these lists rather than copies, so label rows, sorting and checked
        // state are shared.
        adapter = new BrandFilterAdapter(this, brands, chosenBrands);
        clearButton = (Button) findViewById(R.id.btn_clear_brands);
        commitButton = (Button) findViewById(R.id.btn_commit);
        sideLetterBar = (SideLetterBar) findViewById(R.id.side_bar);
        sideIndexView = (TextView) findViewById(R.id.tv_side_index);
        ceilingView = (TextView) findViewById(R.id.tv_ceiling);
    }

    @Override
    protected void processLogic() {
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager = new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        // updateCeilingText reads brands.get(firstVisiblePosition), so the header stays hidden for
        // an empty list.
        if (!brands.isEmpty()) {
            updateCeilingText();
            ceilingView.setVisibility(View.VISIBLE);
        }

        // Starts the button text and the clear button's enabled state from the brands that were
        // already chosen.
        updateCommitButton(chosenBrands.size());
    }

    @Override
    protected void setListener() {
        titleBar.setLeftBtnListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                finish();
            }
        });

        adapter.setOnItemClickListener(new BrandFilterAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

            }

            @Override
            public void onCheckedCount(int count) {
                updateCommitButton(count);
            }
        });

        //滚动监听
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Measured here because the header's height is only needed once the user actually
                // scrolls.
                ceilingHeight = ceilingView.getHeight();
            }

            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                super.onScrolled(rv, dx, dy);

                // When the first row changes, the header is reset first and then repositioned
                // below.
                if (firstVisiblePosition != layoutManager.findFirstVisibleItemPosition()) {
                    firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                    ceilingView.setY(0);
                }

                // If the next row starts a new group, the header is pushed up by the part of the
                // label that overlaps it. For example, with ceilingHeight 40 and the label's top
                // at 25, setY(-15).
                if (adapter.getItemViewType(firstVisiblePosition + 1) == BrandFilterAdapter.Type.LABEL_ITEM.getTypeId()) {
                    View view = layoutManager.findViewByPosition(firstVisiblePosition + 1);
                    if (view != null) {
                        updateCeilingText();
                        if (view.getTop() <= ceilingHeight) {
                            ceilingView.setY(-(ceilingHeight - view.getTop()));
                        } else {
                            ceilingView.setY(0);
                        }
                    }
                } else {
                    ceilingView.setY(0);
                    updateCeilingText();
                }

                // Finishes a jump from scrollToItem. For example, with target 30 and first visible
                // 22, child 8's top is scrolled away so row 30 becomes first.
                if (pendingScroll) {
                    pendingScroll = false;
                    int childIndex = targetPosition - layoutManager.findFirstVisibleItemPosition();
                    if (childIndex >= 0 && childIndex < recyclerView.getChildCount()) {
                        int top = recyclerView.getChildAt(childIndex).getTop();
                        //让前目标item显示为第一个
                        recyclerView.scrollBy(0, top);
                    }
                }
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the adapter's checked list in place; the refresh unticks every row, and a
                // count of 0 disables the clear button.
                adapter.getCheckedDatas().clear();
                adapter.notifyDataSetChanged();
                updateCommitButton(0);
            }
        });

        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Returns the adapter's checked list as the result; finish follows setResult so
                // the caller receives it.
                intent.putExtra("brands_chosen", adapter.getCheckedDatas());
                BrandFilterActivity.this.setResult(RESULT_OK, intent);
                finish();
            }
        });

        // The side bar gets the letters already sorted by sortBrands.
        sideLetterBar.setLetter(letters.toArray(new String[0]));
        sideLetterBar.setOnSlideListener(new SideLetterBar.OnSlideListener() {
            @Override
            public void onSlide(String letter) {
                for (int i = 0; i < brands.size(); i++) {
                    // An empty name marks a label row, so this finds the header row of the touched
                    // letter and stops at the first match.
                    if (TextUtils.isEmpty(brands.get(i).getName()) && brands.get(i).getStarCharacter().equals(letter)) {
                        targetPosition = i;
                        scrollToItem(i);
                        sideIndexView.setText(letter);
                        sideIndexView.setVisibility(View.VISIBLE);
                        break;
                    }
                }
            }

            @Override
            public void slideFinish() {
                sideIndexView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 更新置顶标签
     */
    private void updateCeilingText() {
        // Label rows and real brands carry the same normalised group key, so any row gives its
        // group's letter.
        String starC = brands.get(firstVisiblePosition).getStarCharacter();
        ceilingView.setText(starC);
    }

    /**
     * recycleView跳转至某一项的通用的滚动逻辑
     */
    private void scrollToItem(int position) {
        // Three cases: a row above or at the top is reached with smoothScrollToPosition; a visible
        // row is scrolled to the top by its child offset; a row below the screen is first brought
        // into view and then finished in onScrolled.
        int first = layoutManager.findFirstVisibleItemPosition();
        int last = layoutManager.findLastVisibleItemPosition();
        if (position <= first) {
            recyclerView.smoothScrollToPosition(position);
        } else if (position <= last) {
            // Child views are indexed from the first visible row, so position minus first picks
            // the target child.
            int top = recyclerView.getChildAt(position - first).getTop();
            recyclerView.scrollBy(0, top);
        } else {
            //目标在可见范围之后，先滚动到可见，再在onScrolled中置顶
            recyclerView.scrollToPosition(position);
            pendingScroll = true;
        }
    }

    /**
     * 对品牌进行分组
     */
    public void sortBrands() {
        List<Brand> labelBrands = new ArrayList<>();
        for (int i = 0; i < brands.size(); i++) {
            String nameSpell = brands.get(i).getStarCharacter();
            String groupKey = "#";
            // Only an uppercased first character from A to Z keeps the spelling as the key; empty
            // or other input becomes "#". For example, "b" becomes "B" and "3" becomes "#".
            if (!TextUtils.isEmpty(nameSpell) && nameSpell.toUpperCase().charAt(0) >= 'A'
                    && nameSpell.toUpperCase().charAt(0) <= 'Z') {
                groupKey = nameSpell.toUpperCase();
            } else {
                groupKey = "#";
            }
            // Overwrites the brand's own value, so later code can compare group keys directly.
            brands.get(i).setStarCharacter(groupKey);
            if (!letters.contains(groupKey)) {
                letters.add(groupKey);
                //添加新的分组标签
                Brand labelBrand = new Brand();
                labelBrand.setName("");//不需要名字
                labelBrand.setStarCharacter(groupKey);
                labelBrands.add(labelBrand);
            }
        }
        //加入标签
        brands.addAll(0, labelBrands);
        //拼音名称排序
        Collections.sort(brands, new Comparator<Brand>() {
            @Override
            public int compare(Brand o1, Brand o2) {
                // Orders rows by the first character of their group key, with "#" last.
                // Collections.sort is stable, so a label, which was inserted before all real
                // brands, stays first within its letter.
                char c1 = o1.getStarCharacter().toUpperCase().charAt(0);
                char c2 = o2.getStarCharacter().toUpperCase().charAt(0);
                int result;
                // Within "#", a row with an empty name (the label) compares lower, so it sorts
                // ahead of the named brands.
                if (c1 == '#' && c2 == '#') {
                    //两个都是#，比较名字
                    if (!TextUtils.isEmpty(o1.getName())) {
                        result = TextUtils.isEmpty(o2.getName()) ? 1 : 0;
                    } else {
                        result = -1;
                    }
                } else if (c1 == '#') {
                    result = 1;
                } else if (c2 == '#') {
                    result = -1;
                } else {
                    result = c1 - c2;
                }
                return result;
            }
        });
        //已选
        Collections.sort(chosenBrands, new Comparator<Brand>() {
            @Override
            public int compare(Brand o1, Brand o2) {
                // The same rules as above, so chosen brands follow the display order.
                char c1 = o1.getStarCharacter().toUpperCase().charAt(0);
                char c2 = o2.getStarCharacter().toUpperCase().charAt(0);
                int result;
                if (c1 == '#' && c2 == '#') {
                    //两个都是#，比较名字
                    if (!TextUtils.isEmpty(o1.getName())) {
                        result = TextUtils.isEmpty(o2.getName()) ? 1 : 0;
                    } else {
                        result = -1;
                    }
                } else if (c1 == '#') {
                    result = 1;
                } else if (c2 == '#') {
                    result = -1;
                } else {
                    result = c1 - c2;
                }
                return result;
            }
        });
        //标签排序
        Collections.sort(letters, new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                // Only the first character is compared, with "#" placed after every letter.
                char c1 = o1.toUpperCase().charAt(0);
                char c2 = o2.toUpperCase().charAt(0);
                int result;
                if (c1 == '#') {
                    result = 1;
                } else if (c2 == '#') {
                    result = -1;
                } else {
                    result = c1 - c2;
                }
                return result;
            }
        });
    }

    /**
     * 更新确认按钮文字
     */
    private void updateCommitButton(int total) {
        // With a non-zero count, the text shows the size of chosenBrands; the clear button is
        // enabled only while the count is non-zero.
        commitButton.setText(total == 0 ? getString(R.string.brand_filter_commit) :
                getString(R.string.brand_filter_commits, chosenBrands.size()));
        clearButton.setEnabled(total != 0);
    }
}
