/*
 * Builds one settings row for a single favorite, showing its name and two icons for push and email
 * notification. A click on either icon flips that flag on the favorite, marks it changed and calls
 * saveState, which writes the flag and the changed mark to the settings provider on a new thread.
 * A long click opens a yes/no dialog, and yes deletes the favorite's row. On success both paths
 * notify the location or diseases URI, chosen by the favorite's type, so other views reload.
 */
package com.ixlato.healthmap.widget;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlato.healthmap.R;
import com.ixlato.healthmap.SettingsProvider;
import com.ixlato.healthmap.activities.AlertDialogFragment;
import com.ixlato.healthmap.activities.SettingsActivity;
import com.ixlato.healthmap.model.DatabaseAdapter;
import com.ixlato.healthmap.model.Favorite;
import com.ixlato.healthmap.model.Model;

import java.util.List;

public class FavoriteLayout extends RelativeLayout {
    private static final String TAG = "FavoriteLayout";
    
    private FavoriteImageView email;
    private FavoriteImageView push;
    /**
     * Tags passed to saveState to pick the column to write; any value other than PUSH writes the
     * email column.
     */
    private final int PUSH = 0;
    private final int EMAIL = 1;
    private Favorite mFavorite;
    private FragmentActivity mContext;
    private TextView name;
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;
    
    public FavoriteLayout(FragmentActivity context, Favorite fav) {
        super( context );
        mFavorite = fav;
        mContext = context;
        prefs = context.getSharedPreferences( Model.PREFERENCES_KEY, Context.MODE_PRIVATE );
        editor = prefs.edit();
        init();
        // The view's tag holds its favorite, so code holding only the view can get back to it.
        this.setTag( mFavorite );
    }
    
    private void init() {
        // The layout is inflated detached and then added as a child, so the findViewById calls
        // below search inside it.
        this.addView( View.inflate( mContext, R.layout.favorites_layout, null ) );
        this.setBackgroundResource( R.drawable.bd_graph_middle );
        this.name = (TextView)findViewById( R.id.settings_favorite_name  );
        this.email = (FavoriteImageView)findViewById( R.id.settings_favorite_notif_email );
        this.push = (FavoriteImageView)findViewById( R.id.settings_favorite_notif_push );
        this.name.setText( mFavorite.getName() );
        
        // The icons start from the stored flags; here an icon is only ever switched on, since a
        // new icon starts with its flag false.
        if ( mFavorite.isEmailNotification() ) {
            email.setFavorite( true );
        }
        if ( mFavorite.isPushNotification() ){
            push.setFavorite( true );
        }
        
        push.setOnClickListener( new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if ( mFavorite.isPushNotification() ) { 
                    mFavorite.setPushNotif( 0 );
                    push.setFavorite( false );
                }
                else { 
                    mFavorite.setPushNotif( 1 ); 
                    push.setFavorite( true ); 
                }
                mFavorite.setChanged( true );
                saveState( PUSH );
            }
        });
        email.setOnClickListener( new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if ( mFavorite.isEmailNotification() ) { 
                    mFavorite.setEmailNotif( 0 );
                    email.setFavorite( false );
                } else { 
                    mFavorite.setEmailNotif( 1 );
                    email.setFavorite( true );
                }
                mFavorite.setChanged( true );
                saveState( EMAIL );
            }
        });
        // long click asks to delete the favorite
        this.setOnLongClickListener( new View.OnLongClickListener() {
            
            @Override
            public boolean onLongClick(View v) {
                AlertDialogFragment dialogFrag = AlertDialogFragment.newInstance( R.string.delete_location_title, 0, R.string.button_yes, R.string.button_no );
                dialogFrag.setMessageString( getContext().getResources().getString( R.string.delete_favorite_message, mFavorite.getName() ) )
                          .setPositiveButtonClickListener( new DialogInterface.OnClickListener() {
                              @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // remove from data source
                                ContentResolver cr = getContext().getContentResolver();
                                // Rows are addressed by row id, not by getId.
                                int deleteCount = cr.delete( ContentUris.withAppendedId( SettingsProvider.CONTENT_URI_FAVORITE_ID, mFavorite.getRowId() ), null, null );
                                // A count of zero means no row matched the row id; nothing changes
                                // in memory, and the failure is only logged.
                                if ( deleteCount > 0 ) {
                                    // update the other views
                                    cr.notifyChange( (mFavorite.getType() == Favorite.TYPE_LOCATION) ? SettingsActivity.URI_LOCATION : SettingsActivity.URI_DISEASES, null );
                                } else Log.d( TAG, "Delete failed. Favorite name: " + mFavorite.getName() );
                                   
                              }
                          });
                dialogFrag.show( mContext.getSupportFragmentManager(), "delete" );
                // Returns false, so the long click is reported as not consumed.
                return false;
            }
        });
    }

    
    /**
     * Removes from the given list the first entry whose getId equals this favorite's; a list with
     * no match is left unchanged.
     */
    private void removeFavorite( List<Favorite> list ){
        for ( Favorite fav : list ) {
            // The loop stops at the match, since removing from the list while iterating it with
            // for-each throws ConcurrentModificationException on the next step.
            if ( fav.getId() == mFavorite.getId() ){
                list.remove( fav );
                break;
            }
        }
    }
    
    private void saveState( final int type ) {
        // The provider update runs off the UI thread; each click starts a new thread, and the
        // threads take turns, so the last to run writes the favorite's latest state.
        new Thread( new Runnable() {
            
            @Override
            public void run() {
                // Holding the lock over both the reads of the favorite and the provider update
                // keeps one thread's values from mixing with another's.
                synchronized ( FavoriteLayout.this ) {
                    ContentResolver cr = getContext().getContentResolver();
                    ContentValues cv = new ContentValues();
                    // Only the toggled column is written, along with the changed mark; for
                    // example, a push click that turned the flag on writes the push column as 1
                    // and changed as 1, and leaves the email column untouched.
                    if ( type == PUSH ) cv.put( DatabaseAdapter.COLUMN_PUSH_NOTIF, mFavorite.getPushNotif() );
                    else cv.put( DatabaseAdapter.COLUMN_EMAIL_NOTIF, mFavorite.getEmailNotif() );
                    // Every caller sets changed to true just before saveState, so this writes 1
                    // from both click paths.
                    cv.put( DatabaseAdapter.COLUMN_CHANGED, (mFavorite.isChanged()) ? 1 : 0 );
                    // The target row is the row id appended to the favorite URI, the same
                    // addressing the delete uses.
                    int updateCount = cr.update( ContentUris.withAppendedId( SettingsProvider.CONTENT_URI_FAVORITE_ID, mFavorite.getRowId() ), cv, null, null );
                    // Zero rows updated means no row with this row id exists; it is only logged,
                    // and the in-memory state stays toggled.
                    if ( updateCount == 0 ) Log.d( TAG, "Update failed. Favorite: " + mFavorite.getName() );
                    else cr.notifyChange( (mFavorite.getType() == Favorite.TYPE_LOCATION) ? SettingsActivity.URI_LOCATION : SettingsActivity.URI_DISEASES, null );
                }
            }
        }).start();
    }
}
