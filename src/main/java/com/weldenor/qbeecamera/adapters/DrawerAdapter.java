/*
 * A list adapter for drawer entries. It builds or reuses a row view and fills it with the item's
 * label and optional icon. Each row carries its holder as a tag, so a recycled view is refilled
 * without new lookups. The holder's fields come from Butter Knife binding at construction.
 */
package com.weldenor.qbeecamera.adapters;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.weldenor.qbeecamera.R;
import com.weldenor.qbeecamera.model.DrawerItem;

public class DrawerAdapter extends IndexedListAdapter<DrawerItem> {


	//region Constructor

	public DrawerAdapter() {
		super(R.layout.left_drawer);
	}

	//endregion

	//region BaseAdapter Methods

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View itemView = null;

		// Out-of-range positions return null rather than a view.
		if (position >= 0 && position < items.size()) {
			if (convertView == null) {
				itemView = createItemView();
			}
			else {
				itemView = convertView;
			}

			// The tag is always set in createItemView, so both new and recycled rows have a
			// holder.
			ViewHolder holder = (ViewHolder) itemView.getTag();

			DrawerItem drawerItem = getItem(position);
			// An empty name falls back to the string resource id.
			if (TextUtils.isEmpty(drawerItem.getName())) {
				holder.textView.setText(drawerItem.getNameId());
			}
			else {
				holder.textView.setText(drawerItem.getName());
			}

			// -1 marks an entry without an icon. The icon is then GONE rather than INVISIBLE, so
			// it takes no space.
			if (drawerItem.getIconId() != -1) {
				holder.imageView.setImageResource(drawerItem.getIconId());
				holder.imageView.setVisibility(View.VISIBLE);
			}
			else {
				holder.imageView.setVisibility(View.GONE);
			}
		}

		return itemView;
	}

	//endregion

	//region Private Methods

	private View createItemView() {
		// Inflated without a parent; the list attaches it itself.
		View itemView = inflater.inflate(R.layout.drawer_item, null);

		ViewHolder holder = new ViewHolder(itemView);

		itemView.setTag(holder);

		return itemView;
	}

	//endregion

	//region Nested Classes

	protected static class ViewHolder {

		@BindView(R.id.label)
		protected TextView textView;

		@BindView(R.id.icon)
		protected ImageView imageView;


		public ViewHolder(View view) {
			// Fills textView and imageView through the generated binder.
			ButterKnife.bind(this, view);
		}
	}

	//endregion
}
