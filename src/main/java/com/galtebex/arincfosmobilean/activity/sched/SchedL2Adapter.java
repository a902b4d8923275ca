/*
 * Turns SchedL2AdapterItem rows into views for both SchedL2 and SchedContacts. A leg row gets its
 * text plus a rounded swatch coloured from the leg's red, green and blue strings. A contact row
 * gets its text, and its swatch is hidden. Recycled views are reused as they are, so a leg row
 * never restores a swatch's visibility. This holds because each list is built from a single kind
 * of item.
 */
package com.galtebex.arincfosmobilean.activity.sched;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.galtebex.arincfosmobilean.R;

import java.util.List;

public class SchedL2Adapter extends ArrayAdapter<SchedL2AdapterItem> {

	private List<SchedL2AdapterItem> items;
    private Context ctx;

	public SchedL2Adapter(Context context, int textViewResourceId, List<SchedL2AdapterItem> objects) {
		super(context, textViewResourceId, objects);
 
	    ctx = context;
	    items = objects;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
            LayoutInflater vi = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(R.layout.schedmenu_item, null);
	    }

	    SchedL2AdapterItem data = items.get(position);

		if (data == null) return convertView;

		if (data.schedLeg != null){

			((TextView)convertView.findViewById(R.id.smText)).setText(data.text);
			View v = convertView.findViewById(R.id.vColor);

			// Each channel is a string parsed as a base-10 int. Color.rgb expects values from 0 to
			// 255, so "255", "0" and "0" give opaque red. A non-numeric string throws
			// NumberFormatException out of getView.
			int red = Integer.parseInt(data.schedLeg.getRed());
			int green = Integer.parseInt(data.schedLeg.getGreen());
			int blue = Integer.parseInt(data.schedLeg.getBlue());
			
			int color = Color.rgb(red, green, blue);
			
			float f = 30;
			// The eight radii are x and y pairs for the four corners, so all corners get radius
			// 30.
			RoundRectShape rx = new RoundRectShape(new float[] {f,f,f,f,f,f,f,f}, null, null);
			ShapeDrawable shape = new ShapeDrawable(rx);
			shape.getPaint().setColor(color);
			v.setBackgroundDrawable(shape);
		}
		
		if (data.schedContact != null){

			((TextView)convertView.findViewById(R.id.smText)).setText(data.text);
			View v = convertView.findViewById(R.id.vColor);
			v.setVisibility(View.GONE);
			
		}

		return convertView;

	}

}
