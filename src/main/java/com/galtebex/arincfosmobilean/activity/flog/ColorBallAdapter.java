/*
 * Fills one list row per ColorBallAdapterItem, reusing the recycled row view or inflating
 * colorballadapteritem when there is none. For an item with non-null data it shows the item's text
 * and paints the vColor view with a rounded rectangle in the item's color.
 */
package com.galtebex.arincfosmobilean.activity.flog;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.galtebex.arincfosmobilean.R;

import java.util.List;

public class ColorBallAdapter extends ArrayAdapter<ColorBallAdapterItem> 
{
	private Context ctx;
	private List<ColorBallAdapterItem> items;
	
	public ColorBallAdapter(Context context, int textViewResourceId,List<ColorBallAdapterItem> items) 
	{
		super(context, textViewResourceId, items);
		ctx=context;
		this.items=items;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		View v = convertView;
		if (v == null) 
		{
			LayoutInflater vi = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.colorballadapteritem, null);
		}
		ColorBallAdapterItem item = items.get(position);
		if (item != null) 
		{
			if (item.data!=null) 
			{
				TextView textView=(TextView)v.findViewById(R.id.smText);
				textView.setText(item.text);
	
				View ball=v.findViewById(R.id.vColor);
				// Eight values give the x and y radius of each of the four corners, so every
				// corner is rounded by 30 pixels; no inner rectangle is passed, so the shape is
				// filled solid.
				float[] arry={30,30,30,30,30,30,30,30};
				RoundRectShape rndrect=new RoundRectShape(arry,null,null);
				ShapeDrawable circle=new ShapeDrawable(rndrect);
				Paint paint= circle.getPaint();
				paint.setColor(item.color);
				ball.setBackgroundDrawable(circle);
			}
		}
		return v;
	}
}
