/*
 * Backs an Android list with a filterable, selectable, alphabetically indexed list of items.
 * allItems holds the full data set and items holds what is shown; setItems replaces one or both,
 * rebuilds the section index and notifies the list. getFilter matches each item's toString against
 * the filter text and publishes the result through setItems, leaving allItems and the selection
 * alone. The index maps each section key to its first position and each position to a section
 * number, and it is built only while indexed is true and the items are sorted so that equal keys
 * sit together.
 */
package com.weldenor.qbeecamera.adapters;

import android.view.LayoutInflater;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.SectionIndexer;

import com.andraskindler.quickscroll.Scrollable;
import com.weldenor.commonutilityandroid.app.AppHolder;
import com.weldenor.commonutilityandroid.log.Log;
import com.weldenor.commonutilityandroid.utils.BaseTextUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Default implementation for list adapter for alphabetically indexed arrays of items.
 * 
 */
public abstract class IndexedListAdapter<T> extends ArrayAdapter<T> 
																			 implements
																			 SectionIndexer, 
		                                                                     Scrollable,
																			 Comparator<T>{
	/**
	 * Last text given to the filter, kept here so filterItems can read it; null or empty means no
	 * filtering.
	 */
	protected CharSequence filterText;
	/** The list of items displayed/selectable in list view */
	protected List<T> items;
	/** The list of all items - data source */
	protected List<T> allItems;
	/** The list of selected items */
	protected List<T> selectedItems = new ArrayList<T>();
	/** The mapping of section keys to the first position of each section */
	protected HashMap<String, Integer> sectionIndex;
	/**
	 * Section keys in the order they first appear; a key's place in this list is its section
	 * number.
	 */
	protected ArrayList<String> sectionKeys;
	/**
	 * One section number per shown position, appended in position order by indexRange.
	 */
	protected ArrayList<Integer> sectionForPosition;
	/**
	 * While false, rebuildSections and indexRange leave the index fields as they are.
	 */
	protected boolean indexed;
	/** List item inflater */
	protected LayoutInflater inflater;

	public IndexedListAdapter(final int resourceId) {
		super(AppHolder.getContext(), resourceId);
		this.inflater = LayoutInflater.from(getContext());
	}
	
	/** Replace contents of the list with new items */
	public void setItems(final List<T> items){
		setItems(items, true);
	}
	
	/** Replace contents of the list with new items
	 * @param replaceSource if true allItems is updated, otherwise just items
	 */
	public synchronized void setItems(final List<T> items, final boolean replaceSource) {
		// A new source also resets the view: the shown list is a copy, so filtering never changes
		// allItems, and old selections are dropped.
		if (replaceSource) {
			this.allItems = items;
			this.items = new ArrayList<T>(items);
			selectedItems.clear();
		} else {
			// The filter's path: the given list becomes the shown list, and allItems and the
			// selection stay.
			this.items = items;
		}
		rebuildSections(items);
		notifyDataSetChanged();
	}
	
	/** Recompute the current alphabet index */
	protected void rebuildSections(final List<T> items) {
		if (indexed) {
			sectionIndex = new LinkedHashMap<String, Integer>();
			sectionKeys = new ArrayList<String>();
			sectionForPosition = new ArrayList<Integer>(); 
			if(items != null) {
				indexRange(0,items.size());
			}
		}
	}
	
	/** Build index for the given range of positions */
	protected void indexRange(final int startIndex, int endIndex) {
		if (this.indexed) {
			for(int i=startIndex;i<endIndex;i++)
			{
				String key = getSectionKey(i);
				// A key is recorded at the first position where it appears, and each position gets
				// the number of the newest section. For example, keys A, A, B give section numbers
				// 0, 0, 1.
				if (!sectionIndex.containsKey(key) || sectionIndex.get(key) > i) {
					sectionIndex.put(key, i);
					if (!sectionKeys.contains(key)) {
						sectionKeys.add(key);
					}
				}
				sectionForPosition.add(sectionIndex.size() - 1);
			}
		}
	}
	
	@Override
	public int getCount(){
		return items!=null?items.size():0;
	}
	
	@Override
	public boolean isEmpty(){
		return getCount() == 0;
	}
	
	@Override
	public T getItem(final int position){
		return position>=0&&position<getCount()?items.get(position):null;
	}
	
	@Override
	public long getItemId(final int position){
		// Ids are positions, so they change whenever the list is filtered or replaced;
		// out-of-range positions give 0.
		return getItem(position)!=null?position:0;
	}
	
	@Override
	public int getPositionForSection(final String sectionLetter) {
		int position = 0;
		if (sectionIndex == null) {
			Log.w("SimpleListAdapter", "getPositionForSection: indexer is null!");
			return position;			
		}

		// A letter with no section of its own goes to the nearest section before it. With keys A,
		// C, F, "D" is neither below A nor above F, and the loop stops at i=1 because D sorts
		// before F, so the first position of C is returned. A letter before A gives 0, and one
		// after F gives the last position.
		if(!this.sectionIndex.containsKey(sectionLetter)){
			if(sectionLetter.compareTo(this.sectionKeys.get(0))<0){
				return 0;
			} else if(sectionLetter.compareTo(this.sectionKeys.get(this.sectionKeys.size() - 1))>0){
				return getCount() - 1;
			} else{
				for(int i = 0;i<this.sectionKeys.size();i++){
					if(i+1 >= this.sectionKeys.size()||sectionLetter.compareTo(this.sectionKeys.get(i+1))<0){
						return this.sectionIndex.get(this.sectionKeys.get(i));
					}
				}
			}
		}
		
		
		if (sectionIndex.containsKey(sectionLetter)) {
			position = sectionIndex.get(sectionLetter);
		}
		return position;
		
	}
	
	@Override
	public int getPositionForSection(final int section) {
		// The section number indexes sectionKeys, so the result is that key's first position; with
		// no index or no keys it is 0.
		return this.sectionIndex!=null&&this.sectionKeys!=null&&this.sectionKeys.size()!=0?
				sectionIndex.get(sectionKeys.get(section)):0;
	}

	@Override
	public int getSectionForPosition(final int position) {
		return sectionForPosition.get(position);
	}

	@Override
	public Object[] getSections() {
		Object [] sections = sectionKeys.toArray();
		return sections;
	}
	
	@Override
	public String[] getIndexAlphabet() {
		return BaseTextUtils.getAlphabet();
	}
	
	@Override
	public int getScrollPosition(final int sectionIndex, final int sectionsNumber) {
		return sectionIndex;
	}
	
	/** Keep the items whose text contains the current filter text, ignoring case */
	protected ArrayList<T> filterItems(final List<T> sourceList) {
		ArrayList<T> filteredItemList = null;
		if (sourceList!= null) {

			// With no filter text every item is kept, still in a new list; a null source gives
			// null.
			if (filterText == null || filterText.length() == 0){
				filteredItemList = new ArrayList<T>(sourceList);
			} else {
				filteredItemList = new ArrayList<T>();
			
				// Both sides are lower-cased, so the filter "ab" keeps both "Cab" and "ABC".
				String filterPattern = filterText.toString().toLowerCase();
				int listSize = sourceList.size();
				for (int i = 0; i < listSize; i++) {
					T item = sourceList.get(i);
					String itemName = item.toString();
					if (itemName.toLowerCase().contains(filterPattern)) {
						filteredItemList.add(item);
					}
				}
			}
		}
		return filteredItemList;
	}
	
	@Override
	public Filter getFilter() {
		return new Filter() {
			@Override
			protected FilterResults performFiltering(final CharSequence filterText) {
				FilterResults filterResults = new FilterResults();
				// Filtering always starts again from allItems, so both narrowing and widening the
				// text work.
				IndexedListAdapter.this.filterText = filterText;
				filterResults.values = filterItems(allItems);
				return filterResults;
			}
			@Override
			protected void publishResults(final CharSequence filterText, final FilterResults filterResults) {
				IndexedListAdapter.this.setItems((ArrayList<T>) filterResults.values, false);
				notifyDataSetChanged();
			}
		};
	}
    
	/** Set the selected state of given item */
    public void setSelected(final T item, final boolean selected) {
    	boolean itemSelected = selectedItems.contains(item);
    	// Only a real change in membership alters the list and calls onSelectionChanged.
    	if((selected&&!itemSelected)||(!selected&&itemSelected)){
    		if(selected){
    			selectedItems.add(item);
    		}else{
    			selectedItems.remove(item);
    		}
    		onSelectionChanged();
    	}
    }
    
    protected void onSelectionChanged(){
    	
    }
    
	/** Get the list of selected items */
    public List<T> getSelectedItems(){
    	return selectedItems;
    }
    
	@Override
	public void onIndexScrollFinished() {
	}

	/** Override to provide indexing lookup key for the item at given position */
	protected String getSectionKey(final int position) {
		return Character.toString(BaseTextUtils.getAlphabetTrackItem(items.get(position).toString()));
	}

	@Override
	public int compare(final T lhs, final T rhs) {
		String leftStr = lhs.toString();
		String rightStr = rhs.toString();
		// Items are ordered first by the same index character that getSectionKey uses, then by
		// full text ignoring case, which gives the sorted order indexRange needs.
		int result = BaseTextUtils.getAlphabetTrackItem(leftStr).compareTo(BaseTextUtils.getAlphabetTrackItem(rightStr));
		if (result == 0 && leftStr != null) {
			result = leftStr.compareToIgnoreCase(rightStr);
		}
		return result;
	}
}
