/*
 * Supplies main-menu rows for a list view from a list of MenuAdapterItem, inflating mainmenu_item
 * only when no recycled view is passed in. Each row shows a title, a description and an optional
 * icon.
 */
package com.galtebex.arincfosmobilean;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class MenuAdapter extends ArrayAdapter<MenuAdapterItem> {

    private Context ctx;
    private List<MenuAdapterItem> items;
    private int defaultColor;
    private int red;
    
    public MenuAdapter(Context ctx, int textViewResourceID, List<MenuAdapterItem> items) {
      super(ctx, textViewResourceID, items);
      this.defaultColor = Color.rgb(234, 234, 234);
      this.red = Color.rgb(255, 0, 0);
      this.ctx = ctx;
      this.items = items;
    }

     @Override
     public View getView(int position, View convertView, ViewGroup parent) {
         View v = convertView;
         if (v == null) {
             LayoutInflater vi = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
             v = vi.inflate(R.layout.mainmenu_item, null);
         }
         MenuAdapterItem item = items.get(position);
         if (item != null) {
             TextView titletv = (TextView) v.findViewById(R.id.mmtitle);
             TextView descriptiontv = (TextView) v.findViewById(R.id.mmdescription);
             ImageView imagetv = (ImageView) v.findViewById(R.id.mmimage);

             // Negative ids, such as the -1 that MenuAdapterItem constructors set when no image is
             // given, hide the icon.
             if (item.imageID >= 0) {
                 imagetv.setImageResource(item.imageID);
                 imagetv.setVisibility(View.VISIBLE);
             }
             else {
                 imagetv.setVisibility(View.GONE);
             }

             titletv.setText(item.text);
             // item.text is compared by reference, so red applies only when it is the same String
             // object as this literal and the description does not start with 0. The else branch
             // must reset the color because recycled rows may still be red.
             if (item.text == "Submit Queue" && item.description.startsWith("0") == false) {
                 descriptiontv.setTextColor(red);
             }
             else {
                 descriptiontv.setTextColor(defaultColor);
             }
             descriptiontv.setText(item.description);
         }
         return v;
     }
     
}
