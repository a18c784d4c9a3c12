/*
 * Placeholder tile at the default saved size that carries an index and always shows a "New"
 * ribbon.
 */
package com.weldenor.qbeecamera.views.tiles;

import android.view.View;

import com.weldenor.qbeecamera.R;
import com.weldenor.qbeecamera.binding.StaticTileBinding;
import com.weldenor.qbeecamera.model.SavedTileData;

public class NewTile extends RippleTile {

    private int index;
    
    public int getIndex() {
        return index;
    }

    public NewTile(StaticTileBinding rootView, TileModel model,
            TileTouchListener listener, int index) {
        super(rootView, model, SavedTileData.defaultSize(),
                listener, false);
        this.index = index;
        // Appends the index to the inherited id so placeholders from one owner get distinct ids;
        // for example, index 3 turns "T" into "T3".
        setId(id + index);
    }

    @Override
    protected void updateRibbon() {
        // Shows the ribbon whatever the hidden state; the base constructor already calls this
        // before index is assigned, which is harmless here.
        ribbon.setText(R.string.New);
        ribbon.setVisibility(View.VISIBLE);
    }

}
