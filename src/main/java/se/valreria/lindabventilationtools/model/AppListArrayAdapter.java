/*
 * Binds a list of App entries to list rows, filling each row's icon, title and description from
 * the entry at that position. Rows are recycled through the convertView the list passes back. A
 * ViewHolder is stored in each row's tag, so a row's child views are looked up only when the row
 * is first inflated.
 */
package se.valreria.lindabventilationtools.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import se.valreria.lindabventilationtools.R;

public class AppListArrayAdapter extends ArrayAdapter<App> {
	private Context _context;

	public AppListArrayAdapter(Context context, int textViewResourceId,
			List<App> objects) {
		super(context, textViewResourceId, objects);

		_context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// get the selected entry
		App app = getItem(position);

		// set the object
		LayoutInflater mInflater = (LayoutInflater) _context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewHolder holder;
		// A null convertView means there is no row to reuse, so a new row is inflated and given a
		// holder; otherwise the holder saved in the reused row's tag is read back.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.app_list_row_2015, null);
			holder = new ViewHolder();

			// set the headers from resource

			holder.txtDesc = (TextView) convertView
					.findViewById(R.id.tool_item_description);
			holder.txtTitle = (TextView) convertView
					.findViewById(R.id.tool_item_title);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.tool_item_icon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();

		}
		// set values to the resources
		holder.txtDesc.setText(app.getDescription());
		holder.txtTitle.setText(app.getTitle());
		holder.imageView.setImageResource(app.getImage());
		return convertView;
	}

    private class ViewHolder {
		ImageView imageView;
		TextView txtTitle;
		TextView txtDesc;

	}
}
