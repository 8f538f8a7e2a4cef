/*
 * Builds and fills a table of key/value cells: each cell is an InfoWidget. Callers first set
 * styling through the setters or public fields, then call setTableMatrix to create the rows of
 * cells, then call populateVertically or populateHorizontally to write map entries into those
 * cells. The styling fields are shared state: sizes, key width, colors and multi-line are read
 * only while cells are created, padding and hideKey only while cells are filled. Calling
 * setTableMatrix again discards the earlier cells and their values.
 */
package com.galbevia.android.controllers;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.galbevia.android.R;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * This class represents a grid of key-value pairs and formats the data
 * according to the matrix of rows and columns passed in.
 */
public class VdbCustomInfoLayout extends TableLayout {

    /**
     * Both sizes start at 14; for a non-zero widget type a size still equal to 14 is not passed to
     * the cell, so that cell keeps its own size.
     */
    public float KEY_TEXT_SIZE = 14, VALUE_TEXT_SIZE = 14;
    /**
     * Any value of 0 or below, including the initial -1, means no key width is applied.
     */
    public int KEY_WIDTH = -1;
    public boolean hideKey = false;
    /**
     * A color value of 0 counts as unset and is never passed to cells, so fully transparent black
     * cannot be requested here.
     */
    private int KEY_TEXT_COLOR=0;
    /**
     * These four padding values are applied only when cells are filled, not when they are created.
     */
    public int LEFT_PADDING = 0;
    public int RIGHT_PADDING = 0;
    public int TOP_PADDING = 0;
    public int BOTTOM_PADDING = 0;
    private int VALUE_TEXT_COLOR=0;
    
    private View view;
    private LinearLayout rootview;
    /**
     * Read from the XML attribute; in setTableMatrix it only decides whether a non-zero widget
     * type gets the key width.
     */
    private boolean isVerticallyPopulated;
    private boolean isValueMultiLine;
    /**
     * The shape from the last setTableMatrix call, which the populate methods use as fill bounds.
     */
    private int columns = 1, rows = 0;
    
    public VdbCustomInfoLayout(Context ctx) {
        super(ctx);
        LayoutInflater infalInflater = (LayoutInflater) ctx
                                       .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (infalInflater != null){
            infalInflater.inflate(R.layout.custom_info_layout, this, true);
        }

        rootview = (LinearLayout) findViewById(R.id.parent_layout);
    }

    public VdbCustomInfoLayout(Context ctx,AttributeSet attrs) {
        super(ctx, attrs);
        TypedArray typedArray=ctx.obtainStyledAttributes(attrs, R.styleable.VdbCustomInfoLayout,0,0);
        // Index 0 of the styleable array is read as a boolean, false when the attribute is absent.
        isVerticallyPopulated=typedArray.getBoolean(0, false);
        typedArray.recycle();
        LayoutInflater infalInflater = (LayoutInflater) ctx
                                       .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (infalInflater != null){
            infalInflater.inflate(R.layout.custom_info_layout, this, true);
        }

        rootview = (LinearLayout) findViewById(R.id.parent_layout);
    }

    /**
     * Initializes a matrix of desired number of rows and columns with
     * type of InfoWidget passed in.
     *
     * @param   rows  number of rows
     * @param   columns  number of columns
     * @param   whichWidget  type of InfoWidget; 0 creates the default widget
     */
    public void setTableMatrix(int rows, int columns,
                               int whichWidget) {

        this.rows = rows;
        this.columns = columns;
        // Drops every earlier row and cell, so any populate call made before this point is lost.
        this.removeAllViews();

        for (int i = 0; i < rows; i++){
            TableRow row = new TableRow(this.getContext());

            for (int j = 0; j < columns; j++){

                // Widget type 0 always receives both text sizes, an ellipsize setting and the
                // default hyphen value.
                if (whichWidget == 0) {
                    InfoWidget cell = new InfoWidget(this.getContext());

                    cell.setKeyTextSize(KEY_TEXT_SIZE);
                    cell.setValueTextSize(VALUE_TEXT_SIZE);
                    
                    if(KEY_WIDTH > 0){
                    	cell.setKeyWidth(KEY_WIDTH);
                    }
                    if(KEY_TEXT_COLOR != 0){
                    	cell.setKeyTextColor(KEY_TEXT_COLOR);
                    }
                    if(VALUE_TEXT_COLOR != 0){
                    	cell.setValueTextColor(VALUE_TEXT_COLOR);
                    }
                    cell.setValueEllipsize("null");
                    // The cell shows this hyphen text until a populate call sets its value.
                    cell.setDefaultValue(this.getResources().getString(R.string.default_hyphen_value));
                    
                  if (isValueMultiLine){
                    cell.setMultiLine();
                  }

                    row.addView(cell);
                    if (isStretchAllColumns()) {
                        ViewGroup.LayoutParams params = cell.getLayoutParams();
                        // A width of 0 lets the stretched columns share the row width instead of
                        // sizing to their content.
                        params.width = 0;
                        cell.setLayoutParams(params);
                    }
                }
                else{
                    InfoWidget cell = new InfoWidget(this.getContext(),
                            whichWidget);
                    
                    if(isVerticallyPopulated){
                    	if(KEY_WIDTH > 0){
                    		cell.setKeyWidth(KEY_WIDTH);
                    	}
                    }
                    cell.setDefaultValue(this.getResources().getString(R.string.default_hyphen_value));
                    
                    // The size is applied only when it differs from the default 14, so an explicit
                    // size of 14 is not applied to this widget type.
                    if(VALUE_TEXT_SIZE != 14){
                    	cell.setValueTextSize(VALUE_TEXT_SIZE);
                    }
                    if(KEY_TEXT_SIZE != 14){
                    	cell.setKeyTextSize(KEY_TEXT_SIZE);
                    }
                    if(KEY_TEXT_COLOR != 0){
                    	cell.setKeyTextColor(KEY_TEXT_COLOR);
                    }
                    if(VALUE_TEXT_COLOR != 0){
                    	cell.setValueTextColor(VALUE_TEXT_COLOR);
                    }
                    if(isValueMultiLine){
                      cell.setMultiLine();
                     }
                    row.addView(cell);
                    if (isStretchAllColumns()) {
                        ViewGroup.LayoutParams params = cell.getLayoutParams();
                        params.width = 0;
                        cell.setLayoutParams(params);
                    }
                }
            }

            this.addView(row);
        }

        this.requestLayout();
    }
    
    
    public void populateVertically(
    		LinkedHashMap<String, String> slashMap) {
        // Fills column by column: i is the row and j the column. With rows=2, columns=2 and five
        // entries, cells (0,0), (1,0), (0,1) and (1,1) are filled, then j reaches 2 and the fifth
        // entry is ignored.
        int i = 0, j = 0;
        InfoWidget cell;


        for (Map.Entry<String, String> entry : slashMap.entrySet()) {
            
            TableRow rw = ((TableRow) this.getChildAt(i));
            cell = (InfoWidget) rw.getChildAt(j);
            
            cell.setKeyText(entry.getKey());
            cell.setValueText(entry.getValue());
            // Padding is reapplied on every call, so a change made through setCellPadding shows on
            // the next populate.
            cell.setPadding(LEFT_PADDING, TOP_PADDING, RIGHT_PADDING, BOTTOM_PADDING);
            
            i++;
            // The last row wraps to the top of the next column.
            if (i == rows) {
                i = 0;
                j++;
            }
            if (j == columns){
                break;
            }
        }

        this.requestLayout();
    }

    public void populateHorizontally(
    		LinkedHashMap<String, String> slashMap, boolean setPadding) {
        InfoWidget cell;
        int i = 0;

        for (Map.Entry<String, String> entry : slashMap.entrySet()) {
         
            // Uses only the first row: the entry order picks the column, so with columns=3 and
            // four entries only the first three are shown.
            TableRow rw = ((TableRow) this.getChildAt(0));
            cell = (InfoWidget) rw.getChildAt(i);
            cell.setGravity(Gravity.CENTER);
            if(setPadding){
            	 cell.setPadding(LEFT_PADDING, TOP_PADDING, RIGHT_PADDING, BOTTOM_PADDING);
            }
           
            // hideKey replaces setting the key text, so with it set the map's keys are never
            // shown.
            if(hideKey){
            	cell.hideKey();
            }else
            	cell.setKeyText(entry.getKey());
            
            cell.setValueText(entry.getValue());

            i++;

            if (i == columns)
                break;
        }

        this.requestLayout();
    }
    
    /**
     * The argument order is left, right, top, bottom, unlike View.setPadding; the values take
     * effect only at the next populate call.
     */
    public void setCellPadding(int left, int right,
                            int top, int bottom){
        LEFT_PADDING = left;
        RIGHT_PADDING = right;
        TOP_PADDING = top;
        BOTTOM_PADDING = bottom;
    }
    
    /**
     * Like the other style setters below, this only stores the value; cells already created keep
     * their styling until setTableMatrix runs again.
     */
    public void setKeyWidth(int width){
    	KEY_WIDTH = width;
    }
    
    public void setValueTextSize(float newSize){
    	VALUE_TEXT_SIZE = newSize;
    }
    
    public void setKeyTextSize(float newSize){
    	KEY_TEXT_SIZE = newSize;
    }
    
    /**
     * Nothing in this class sets the flag back to false; it is read only by populateHorizontally.
     */
    public void hideKey(){
    	hideKey = true;
    }
    
    public void setKeyTextColor(int color){
    	KEY_TEXT_COLOR=color;
    }
    
    public void setValueTextColor(int color){
    	VALUE_TEXT_COLOR=color;
    }
    
    public void setValueMultiLine(boolean multiline){
    	isValueMultiLine=multiline;
    }
    
}
