/*
 * Builds a combo-box widget as a horizontal LinearLayout that inflates R.layout.combobox and holds
 * an autocomplete text field beside a drop-down button. Callers supply suggestions from a database
 * Cursor column or from a string ArrayAdapter, and they read or write the typed text through
 * getText and setText. Every child lookup happens in createChildControls during construction, so
 * each other method relies on _text already being set.
 */
package com.galtebex.arincfosmobilean.activity;

import android.content.Context;
import android.database.Cursor;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SimpleCursorAdapter;

import com.galtebex.arincfosmobilean.R;

public class ComboBox extends LinearLayout
{
    private AutoCompleteTextView _text;
    private ImageButton _button;
    
    public ComboBox(Context context) 
    {
        this(context, null);
    }
    
    public ComboBox(Context context, AttributeSet attrs) 
    {
        this(context, attrs, 0);
    }
    
    /**
     * defStyle is accepted but not passed on, because super receives only context and attrs.
     */
    public ComboBox(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs);        

        createChildControls(context);
    }
   
    private void createChildControls(Context context)
    {        
        setOrientation(LinearLayout.HORIZONTAL);
        setLayoutParams( new LayoutParams( LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT ) );

        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);        

        // attachToRoot is true, so the inflated children are added straight into this layout and
        // the findViewById calls below can find them.
        inflater.inflate(R.layout.combobox, this, true);
        
        _text = (AutoCompleteTextView)findViewById(R.id.acCombo);
        _text.setSingleLine();
        
        _text.setInputType(InputType.TYPE_CLASS_TEXT | 
        		InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | 
        		InputType.TYPE_TEXT_FLAG_AUTO_CORRECT | 
        		InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE);
        
        // Unlike setInputType, this stores the type without switching the field to a hidden
        // password transformation.
        _text.setRawInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // AutoCompleteTextView treats a threshold at or below zero as 1, so filtering starts after
        // the first typed character.
        _text.setThreshold(0);//immediate        
        
        // This must come after _text is assigned, because setWidthInDIP sets the width on _text.
        setWidthInDIP(200);

        _button = (ImageButton)findViewById(R.id.btnCombo);
        _button.setImageResource(android.R.drawable.arrow_down_float); 
        _button.setOnClickListener(new View.OnClickListener() 
        {
            @Override
            public void onClick(View view) 
            {
            	// The list opens whatever the field holds, so the button shows suggestions even
            	// with no text typed.
            	_text.showDropDown();
            }
        });
                
    }
   
    /**
     * name is both the column shown in each row and the column turned back into text when a row is
     * picked. The CursorAdapter base expects the cursor to also have an _id column.
     */
    public void setSuggestionSource(Cursor cursor, String name)
    {  
        String[] from = {name};        
        int[] to = {android.R.id.text1};
        SimpleCursorAdapter adapter = new SimpleCursorAdapter(getContext(), 
                android.R.layout.simple_dropdown_item_1line, 
                cursor, from, to);
        
        // If the cursor lacks the column, getColumnIndex returns -1.
        adapter.setStringConversionColumn(cursor.getColumnIndex(name));
        _text.setAdapter(adapter);
        
    }
    
    public void setSuggestions(ArrayAdapter<String> adapter)
    {
    	_text.setAdapter(adapter);
    }
    
    public String getText( )
    {
        return _text.getText().toString();
    }
    
    public void setText( String value )
    {
        _text.setText(value);
    }
    
    public void setWidthInDIP(int dip)
    {
        float scale = getResources().getDisplayMetrics().density;
        // For example, 200 dip at density 1.5 gives Math.round(300.0), which is 300 pixels.
        int widthInPixels = (int)Math.round((dip * scale));
        _text.setWidth(widthInPixels);
    }
}
