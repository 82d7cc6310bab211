/*
 * Shows labels as single-line text cells in two rows of four across the screen width, with divider
 * lines drawn between the rows and columns. One label is selected and shown in a highlight color.
 * setData rebuilds both rows from a list. If no selection is passed, it picks the first label and
 * notifies the listener at once, so the listener must be set first to receive that call. A click
 * on a cell changes the selection, notifies the listener and recolors every cell.
 */
package com.bravero.ymctoc.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravero.lc.R;
import com.bravero.ymctoc.net.model.Label;
import com.bravero.ymctoc.ui.event.NoDoubleClickListener;

import java.util.ArrayList;

public class LabelGroupView extends RelativeLayout {

    private ArrayList<Label> labels = new ArrayList<Label>();
    /**
     * Exactly two row layouts are made in initView, which caps the visible labels at two rows of
     * columnCount.
     */
    private ArrayList<LinearLayout> rowLayouts = new ArrayList<LinearLayout>();
    private ArrayList<TextView> labelViews = new ArrayList<TextView>();
    private int columnCount;
    private int columnWidth;
    private int rowHeight;
    private Drawable horizontalLineDrawable;
    private Drawable verticalLineDrawable;
    private OnLabelClickListener labelClickListener;
    private Label selectedLabel;

    public LabelGroupView(Context context) {
        super(context);
        initView();
    }

    public LabelGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public LabelGroupView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }
    
    private void initView() {
        // ViewGroups skip onDraw by default, so without this call the divider lines would never be
        // drawn.
        setWillNotDraw(false);
        horizontalLineDrawable = this.getResources().getDrawable(R.drawable.label_group_horizontal_line);
        verticalLineDrawable = this.getResources().getDrawable(R.drawable.label_group_vertical_line);
        
        LinearLayout baseLayout = new LinearLayout(getContext());
        ViewGroup.LayoutParams baseLlParams = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        baseLayout.setLayoutParams(baseLlParams);
        baseLayout.setOrientation(LinearLayout.VERTICAL);
        this.addView(baseLayout);
        for (int i = 0; i < 2; i++) {
            LinearLayout llRow = new LinearLayout(getContext());
            ViewGroup.LayoutParams ll_params = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            llRow.setLayoutParams(ll_params);
            baseLayout.addView(llRow);
            rowLayouts.add(llRow);
        }
    }
    
    private void updateTextColors() {
        for (TextView textView : labelViews) {
            Label label = (Label) textView.getTag();
            // The comparison is by identity, so a selected label passed to setData is highlighted
            // only if it is the same instance as one in the list.
            if (label == this.selectedLabel) {
                textView.setTextColor(getContext().getResources().getColor(R.color.common_topic));
            } else {
                textView.setTextColor(getContext().getResources().getColor(R.color.c_19));
            }
        }
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // This loop runs only for i equal to 1, drawing one line at rowHeight raised by 5 pixels,
        // which matches the second row being 5 pixels shorter.
        for (int i = 1; i < 2; i++) {
            int y = rowHeight * i;
            horizontalLineDrawable.setBounds(0, y - 5, this.getWidth(), y + horizontalLineDrawable.getIntrinsicHeight() - 5);
            horizontalLineDrawable.draw(canvas);
        }
        
        // Vertical lines sit at multiples of columnWidth and are inset 20 pixels at the top and
        // bottom; for example, a width of 1080 gives lines at 270, 540 and 810.
        for (int i = 1; i < columnCount; i++) {
            int x = columnWidth * i;
            verticalLineDrawable.setBounds(x, 20, x + verticalLineDrawable.getIntrinsicWidth(), this.getHeight() - 20);
            verticalLineDrawable.draw(canvas);
        }
    }
    
    public void setData(ArrayList<Label> labels, Label selectedLabel){
        this.labels.clear();
        this.labels.addAll(labels);
        this.labelViews.clear();
        for (int i = 0; i < rowLayouts.size(); i++) {
            rowLayouts.get(i).removeAllViews();
        }
        
        // The column count is fixed at four; rowHeight is 50 dp, for example 150 pixels at density
        // 3.
        this.columnCount = 4;
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics(); 
        columnWidth =  dm.widthPixels/this.columnCount;
        rowHeight = (int) (50 * dm.density); 
        int placedCount = 0;
        int line = 0;
        for (int i = 0; i < labels.size(); i++) {
            Label label = labels.get(i);
            
            // The selection is set only inside the loop, so an empty list leaves the previous
            // selection unchanged.
            if (i == 0 && selectedLabel == null) {
                this.selectedLabel = label;
                if (labelClickListener != null) {
                    labelClickListener.onLabelClick(this.selectedLabel);
                }
            }else if (selectedLabel != null) {
                this.selectedLabel = selectedLabel; 
            }
            TextView textView = new TextView(getContext());
            // When both rows are full it stops adding labels here and goes on to the final
            // updateTextColors call.
            if(line >= rowLayouts.size()){
            	break;
            }
            rowLayouts.get(line).addView(textView);
            
            textView.setTag(label);
            textView.setSingleLine(); 
            textView.setEllipsize(TextUtils.TruncateAt.END);
            labelViews.add(textView);
            
            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(columnWidth, rowHeight);
            // Second-row cells are 5 pixels shorter, matching the raised horizontal divider.
            if (line == 1) {
                llp = new LinearLayout.LayoutParams(columnWidth, rowHeight - 5);
            }
            textView.setLayoutParams(llp);
            textView.setText(label.labelName);
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(17);

            textView.setOnClickListener(new NoDoubleClickListener() {
                
                @Override
                public void onNoDoubleClick(View v) {
                    // The tag is the Label set on this cell when it was built.
                    LabelGroupView.this.selectedLabel = (Label)v.getTag();
                    if (labelClickListener != null) {
                        labelClickListener.onLabelClick(LabelGroupView.this.selectedLabel);
                    }
                    updateTextColors();
                }
            });
            
            placedCount++;
            // Every fourth placed label moves on to the next row: labels 0 to 3 fill row 0, 4 to 7
            // fill row 1, and the ninth hits the break.
            if (placedCount % columnCount == 0) {
                line++;
            }
        }
        this.updateTextColors();
    }
    
    public void setonLabelClickListener(OnLabelClickListener listener) {
        this.labelClickListener = listener;
    }
    
    public interface OnLabelClickListener{
        public void onLabelClick(Label label);
    }
}
