/*
 * Renders each leg row by putting the leg's text into the schedule item layout and hiding its
 * color bar. Rows are recycled: a passed-in view is reused and a new one is inflated only when
 * none is given. Rows whose item or leg is null are returned unchanged, keeping whatever the
 * recycled view showed.
 */
package com.galtebex.arincfosmobilean.activity.brief;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.galtebex.arincfosmobilean.R;
import com.galtebex.arincfosmobilean.dao.BriefLeg;

import java.util.List;

public class BriefLegsAdapter extends ArrayAdapter<BriefLegsAdapterItem> {

	private Context ctx;
	private List<BriefLegsAdapterItem> items;

	public BriefLegsAdapter(Context ctx, int textViewResourceId,
			List<BriefLegsAdapterItem> items) {
		super(ctx, textViewResourceId, items);
		this.ctx = ctx;
		this.items = items;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) ctx
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated with a null parent, so the layout params of the XML root are not applied.
			v = vi.inflate(R.layout.schedmenu_item, null);
		}
				
		BriefLegsAdapterItem item = items.get(position);
		if (item != null) {
			BriefLeg briefLeg = item.briefLeg;
			if (briefLeg != null) {
				TextView tvItem = (TextView) v.findViewById(R.id.smText);
				tvItem.setText(item.text);
				View vColor = v.findViewById(R.id.vColor);
				// GONE removes the color bar from layout entirely, unlike INVISIBLE, which would
				// keep its space.
				vColor.setVisibility(View.GONE);								
			}
		}
		return v;
	}
}
