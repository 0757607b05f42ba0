/*
 * Builds a tag bar from the snap_tag_bar layout around an EditText owned by the host. The
 * keyboard, text colour, background colour and done buttons all go through onClick, which selects
 * one button and then either hides the colour grid and tells the listener about the keyboard tap,
 * or hides the soft keyboard and shows the grid. A tap on a swatch sends its colour to the host
 * Context as a text or background colour, chosen by the last colour button pressed. The grid's
 * height comes from outside through resetLayoutParam.
 */
package com.syneno.photosnapsticker.snap;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.dralelix.snapicsticker.R;

/**
 * Bar for entering and styling a tag: keyboard, text colour, background colour and done. The
 * colour list takes the place of the keyboard, at the keyboard's height.
 */
public class BestTagBarView extends FrameLayout implements View.OnClickListener
{
    public interface OnTagNewListener
    {
        void onTagNewBarKeyboardClicked();

        void onTagNewBarDoneClicked();
    }

    /**
     * Receives the colour choices. The Context given to the constructor (SnapPicMainActivity)
     * implements it.
     */
    public interface OnTagColorListener
    {
        void changeTagTextColor(int color);

        void changeTagTextBgColor(int color);
    }

    /**
     * Grid positions index this array directly; the third entry equals the drag layer's default
     * tag background.
     */
    private static final int[] COLORS = {Color.WHITE, Color.BLACK, 0x88000000, 0xFF9E9E9E,
            0xFFE53935, 0xFFFF9800, 0xFFFFEB3B, 0xFF4CAF50, 0xFF00BCD4, 0xFF2196F3, 0xFF3F51B5,
            0xFF9C27B0, 0xFFE91E63, 0xFF795548, Color.TRANSPARENT};

    /**
     * Used here only for its window token when the soft keyboard is hidden.
     */
    private final EditText editText;
    private final InputMethodManager imm;
    private final View keyboardButton;
    private final View textColorButton;
    private final View bgColorButton;
    private final GridView colorList;
    private OnTagNewListener listener;
    /**
     * True while the colour list sets the text colour, false for the background colour.
     */
    private boolean textColorMode;

    public BestTagBarView(Context context, EditText editText, InputMethodManager imm)
    {
        super(context);
        this.editText = editText;
        this.imm = imm;
        LayoutInflater.from(context).inflate(R.layout.snap_tag_bar, this, true);
        keyboardButton = findViewById(R.id.tag_bar_keyboard);
        textColorButton = findViewById(R.id.tag_bar_text_color);
        bgColorButton = findViewById(R.id.tag_bar_bg_color);
        colorList = (GridView) findViewById(R.id.tag_bar_colors);
        keyboardButton.setOnClickListener(this);
        textColorButton.setOnClickListener(this);
        bgColorButton.setOnClickListener(this);
        findViewById(R.id.tag_bar_done).setOnClickListener(this);
        // 40 dp in pixels, the side of each square swatch.
        final int size = (int) (40 * getResources().getDisplayMetrics().density);
        colorList.setAdapter(new BaseAdapter()
        {
            public int getCount()
            {
                return COLORS.length;
            }

            public Object getItem(int position)
            {
                return COLORS[position];
            }

            public long getItemId(int position)
            {
                return position;
            }

            public View getView(int position, View convertView, ViewGroup parent)
            {
                View swatch = convertView != null ? convertView : new View(getContext());
                // Params and colour are set on every call, so a recycled cell always takes the
                // colour of its new position.
                swatch.setLayoutParams(new AbsListView.LayoutParams(size, size));
                swatch.setBackgroundColor(COLORS[position]);
                return swatch;
            }
        });
        colorList.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // The cast throws ClassCastException if the Context does not implement
                // OnTagColorListener; the colour is only passed on, not applied to any tag here.
                OnTagColorListener target = (OnTagColorListener) getContext();
                if (textColorMode)
                {
                    target.changeTagTextColor(COLORS[position]);
                }
                else
                {
                    target.changeTagTextBgColor(COLORS[position]);
                }
            }
        });
    }

    public void setOnTagNewListenerListener(OnTagNewListener listener)
    {
        this.listener = listener;
    }

    /**
     * Opens the bar in keyboard mode, so typing starts at once.
     */
    public void initBegin()
    {
        // Takes the same path as a tap, so the keyboard button ends up selected and
        // onTagNewBarKeyboardClicked fires.
        onClick(keyboardButton);
    }

    /**
     * Gives the colour list the keyboard's height.
     */
    public void resetLayoutParam(int w, int h, int listHeight)
    {
        // Only listHeight is used. requestLayout is needed because editing the params object in
        // place does not trigger a new layout.
        colorList.getLayoutParams().height = listHeight;
        colorList.requestLayout();
    }

    @Override
    public void onClick(View v)
    {
        // Done leaves the selected button and the grid's visibility as they are.
        if (v.getId() == R.id.tag_bar_done)
        {
            if (listener != null)
            {
                listener.onTagNewBarDoneClicked();
            }
            return;
        }
        // Exactly one of the three buttons ends up selected; for example, a tap on the background
        // colour button deselects the other two.
        keyboardButton.setSelected(v == keyboardButton);
        textColorButton.setSelected(v == textColorButton);
        bgColorButton.setSelected(v == bgColorButton);
        if (v == keyboardButton)
        {
            colorList.setVisibility(View.GONE);
            if (listener != null)
            {
                listener.onTagNewBarKeyboardClicked();
            }
        }
        else
        {
            // Set before the grid is shown, so any swatch tap knows which colour it changes.
            textColorMode = v == textColorButton;
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            colorList.setVisibility(View.VISIBLE);
        }
    }

    public void dispose()
    {
        // Only the listener is dropped; the host Context still receives swatch taps after this.
        listener = null;
    }
}
