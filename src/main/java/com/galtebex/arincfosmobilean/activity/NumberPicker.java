/*
 * A horizontal number field with a minus and a plus button, inflated from a layout into this view
 * itself. Every path that writes or reads the value goes through the same clamp, Math.max(min,
 * Math.min(max, x)): setCurrent clamps what it writes, getCurrent clamps what it reads, and each
 * button reads through getCurrent before it steps. Changing the range re-clamps the shown value at
 * once.
 */
package com.galtebex.arincfosmobilean.activity;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.galtebex.arincfosmobilean.R;

/**
 * A number field between a decrement and an increment button, from R.layout.number_picker. The
 * value stays within min and max: typed text out of range reads as the nearest bound, and blank
 * or unreadable text reads as min.
 */
public class NumberPicker extends LinearLayout
{
    private Button btnDecrement;
    private EditText etNumPick;
    private Button btnIncrement;
    private int min = 0;
    private int max = Integer.MAX_VALUE;

    public NumberPicker(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        setOrientation(HORIZONTAL);

        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing true attaches the inflated views as children of this picker, so the findViewById
        // calls below find them.
        inflater.inflate(R.layout.number_picker, this, true);

        etNumPick = (EditText)findViewById(R.id.etNumPick);
        etNumPick.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Runs before the buttons exist and sets the text to the default min of 0.
        setCurrent(min);

        btnDecrement = (Button)findViewById(R.id.btnDecrement);
        btnDecrement.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Reading through getCurrent clamps hand-typed text first: with max 10 and 15
                // typed, it reads 10 and the decrement shows 9.
                int current = getCurrent();
                if (current > min)
                    setCurrent(current - 1);
            }
        });

        btnIncrement = (Button)findViewById(R.id.btnIncrement);
        btnIncrement.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                int current = getCurrent();
                // The guard also keeps current + 1 from overflowing when max is Integer.MAX_VALUE.
                if (current < max)
                    setCurrent(current + 1);
            }
        });
    }

    /**
     * Keeps the shown value, moved into the new range if needed.
     */
    public void setRange(int min, int max)
    {
        this.min = min;
        this.max = max;
        // getCurrent already uses the new bounds: if 8 is shown and the new range is 10..20, it
        // reads 10 and writes 10 back. If min exceeds max, the clamp yields min.
        setCurrent(getCurrent());
    }

    public void setRange(int current, int min, int max)
    {
        this.min = min;
        this.max = max;
        setCurrent(current);
    }

    public void setCurrent(int current)
    {
        // With min 1 and max 5, a value of 9 gives Math.min(5, 9) = 5, then Math.max(1, 5) = 5.
        etNumPick.setText(String.valueOf(Math.max(min, Math.min(max, current))));
    }

    public int getCurrent()
    {
        int current;
        try
        {
            // trim lets " 7 " parse. Digits beyond the int range also throw here, so they read as
            // min.
            current = Integer.parseInt(etNumPick.getText().toString().trim());
        }
        catch (NumberFormatException e)
        {
            current = min;
        }
        return Math.max(min, Math.min(max, current));
    }
}
