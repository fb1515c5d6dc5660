/*
 * Shows a list of drawer group names in a list view. Each row is an inflated drawer_list_group
 * view whose text and tag are set to that name.
 */
package com.belvovan.droid.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvovan.droid.R;

import java.util.ArrayList;

public class DrawerGroupAdapter extends BaseAdapter {
      private Context context;
      /**
       * This is a raw list, and getView casts each element to String, so every item must be a
       * String.
       */
      private ArrayList items;

      public DrawerGroupAdapter(Context con, ArrayList items) {
            this.context = con;
            this.items = items;
      }

      @Override
      public int getCount() {
            return items.size();
      }

      @Override
      public Object getItem(int position) {
            return items.get(position);
      }

      @Override
      public long getItemId(int position) {
            // The position doubles as the id, and hasStableIds returns false, so ids are not
            // expected to survive changes to the list.
            return position;
      }

      @Override
      public boolean hasStableIds() {
            return false;
      }

      @Override
      public View getView(int position, View itemView, ViewGroup parent) {
            String groupName = (String) this.getItem(position);

            // A view is inflated only when none is recycled; a reused view just gets new text and
            // a new tag.
            if (itemView == null) {
                  LayoutInflater inflater = (LayoutInflater) context
                              .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                  itemView = inflater.inflate(R.layout.drawer_list_group, null);
            }

            TextView child = (TextView) itemView.findViewById(R.id.grouptext);
            child.setText(groupName);

            itemView.setTag(groupName);

            return itemView;
      }
}
