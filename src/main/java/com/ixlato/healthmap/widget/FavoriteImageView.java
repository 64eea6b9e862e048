/*
 * Shows an image whose drawable state gains the custom favorited state while the flag is set, so a
 * state-list drawable can pick a different image.
 */
package com.ixlato.healthmap.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ixlato.healthmap.R;

public class FavoriteImageView extends ImageView {
    private static final int[] STATE_FAVORITED = { R.attr.state_favorited };
    private boolean isFavorite;
    
    public FavoriteImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    @Override
    public int[] onCreateDrawableState( int extraSpace ){
        // One extra slot is reserved so the single favorited state can be merged in; when the flag
        // is false that slot stays unused.
        final int[] thisDrawableState = super.onCreateDrawableState( 1 + extraSpace );
        
        if ( isFavorite == true ) mergeDrawableStates( thisDrawableState, STATE_FAVORITED );
        
        return thisDrawableState;
    }
    
    public boolean isFavorite() { return this.isFavorite; }
    public void setFavorite(boolean isFavorite) {
        this.isFavorite = isFavorite;
    }
}
