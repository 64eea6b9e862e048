/*
 * Represents one favorite location or disease with its email and push notification flags. An
 * instance comes from server JSON, from a favorites table row (read by DatabaseAdapter's INDEX
 * positions), or from createFavorite. An optional JSONObject mirror is kept in step: each setter
 * writes its key into it when it exists, and getJson builds it from the fields on first use.
 * getContentValues maps the fields back to the table columns. rowId is the local _id, which is
 * separate from the id sent in JSON.
 */
package com.ixlato.healthmap.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class Favorite
{
	private static final String TAG = "Favorite";
	
	/**
	 * Values stored in the type field, the "type" JSON key and the type column.
	 */
	public static final int TYPE_LOCATION = 0;
	public static final int TYPE_DISEASE = 1;
	
	/**
	 * The same keys are used for parsing in the JSON constructor and for building in constructJson
	 * and the setters.
	 */
	private static final String JSON_NAME = "name";
	private static final String JSON_EMAIL = "email";
	private static final String JSON_PUSH = "push";
	private static final String JSON_TYPE = "type";
	private static final String JSON_ID = "id";

	private String name;
	private int id;
	private int type;
	private int emailNotif;
	private int pushNotif;
	/**
	 * Set only from a cursor or by setChanged; neither the JSON nor getContentValues carries it.
	 */
	private boolean changed;
	/**
	 * Null for instances built by the other constructors until getJson or constructJson runs. The
	 * JSON constructor keeps the caller's object itself, so the setters also change that object.
	 */
	private JSONObject json;

	// Use for local db
	private int rowId;
	
	public Favorite()
	{
		changed = false;
	}
	
	/**
	 * Each key is read only if present and in its own try, so a missing key, or a value getString
	 * or getInt cannot read, leaves that field at null or 0 and only logs the problem. The
	 * remaining keys are still parsed.
	 */
	public Favorite(JSONObject json)
	{
		this.json = json;
		this.changed = false;
		if( json.has(JSON_NAME))
		{
			try 
			{
				name = json.getString(JSON_NAME);
			} 
			catch (JSONException e) 
			{
				Log.d(TAG, "Error getting name from object." + json.toString());
			}
		}
		if( json.has(JSON_EMAIL) )
		{
			try 
			{
				emailNotif = json.getInt(JSON_EMAIL);
			}
			catch (JSONException e) 
			{
				Log.d(TAG, "Error getting email from object." + json.toString());
			}
		}
		if( json.has(JSON_PUSH) )
		{
			try 
			{
				pushNotif = json.getInt(JSON_PUSH);
			}
			catch (JSONException e) 
			{
				Log.d(TAG, "Error getting push from object." + json.toString());
			}
		}
		if( json.has(JSON_TYPE) )
		{
			try 
			{
				type = json.getInt(JSON_TYPE);
			}
			catch (JSONException e) 
			{
				Log.d(TAG, "Error getting type from object." + json.toString());
			}
		}
		if( json.has(JSON_ID) )
		{
			try 
			{
				id = json.getInt(JSON_ID);
			}
			catch (JSONException e) 
			{
				Log.d(TAG, "Error getting id from object." + json.toString());
			}
		}
	}
	
	/**
	 * Reads the row at the cursor's current position, so the cursor must already be moved onto a
	 * row from a full-column query. A changed value of 0 or null gives false.
	 */
	public Favorite(Cursor cursor)
	{
		this.rowId = cursor.getInt(DatabaseAdapter.INDEX_ID);
		this.name = cursor.getString(DatabaseAdapter.INDEX_NAME);
		this.type = cursor.getInt(DatabaseAdapter.INDEX_TYPE);
		this.emailNotif = cursor.getInt(DatabaseAdapter.INDEX_EMAIL_NOTIF);
		this.pushNotif = cursor.getInt(DatabaseAdapter.INDEX_PUSH_NOTIF);
		this.id = cursor.getInt(DatabaseAdapter.INDEX_FAV_ID);
		this.changed = cursor.getInt(DatabaseAdapter.INDEX_CHANGED) == 1;
	}
	
	public String getName()
	{
		return name;
	}

	/**
	 * Like every setter here, this updates the field and, only when a mirror exists, the matching
	 * JSON key. A put failure is logged, and the field keeps the new value.
	 */
	public void setName(String name)
	{
		this.name = name;
		if( json != null )
		{
			try 
			{
				json.put(JSON_NAME, name);
			} 
			catch (JSONException e) 
			{
				Log.e(TAG, "Error putting name: " + name + " in JSON. " + json.toString());
			}
		}
	}

	public int getType()
	{
		return type;
	}

	public void setType(int type)
	{
		this.type = type;
		if( json != null )
		{
			try 
			{
				json.put(JSON_TYPE, type);
			} 
			catch (JSONException e) 
			{
				Log.e(TAG, "Error putting type: " + type + " in JSON. " + json.toString());
			}
		}
	}

	public int getId()
	{
		return id;
	}

	public void setId(int id)
	{
		this.id = id;
		if( json != null )
		{
			try 
			{
				json.put(JSON_ID, id);
			} 
			catch (JSONException e) 
			{
				Log.e(TAG, "Error putting id: " + id + " in JSON. " + json.toString());
			}
		}
	}

	public int getEmailNotif()
	{
		return emailNotif;
	}

	public void setEmailNotif(int emailNotif)
	{
		this.emailNotif = emailNotif;
		if( json != null )
		{
			try 
			{
				json.put(JSON_EMAIL, emailNotif);
			} 
			catch (JSONException e) 
			{
				Log.e(TAG, "Error putting emailNotif: " + emailNotif + " in JSON. " + json.toString());
			}
		}
	}

	public int getPushNotif()
	{
		return pushNotif;
	}

	public void setPushNotif(int pushNotif)
	{
		this.pushNotif = pushNotif;
		if( json != null )
		{
			try 
			{
				json.put(JSON_PUSH, pushNotif);
			} 
			catch (JSONException e) 
			{
				Log.e(TAG, "Error putting pushNotif: " + pushNotif + " in JSON. " + json.toString());
			}
		}
	}
	
	public boolean isPushNotification()
	{
		// Only exactly 1 counts, so 2 or -1 give false.
		return pushNotif == 1 ? true: false;
	}
	
	public boolean isEmailNotification()
	{
		return emailNotif == 1 ? true: false;
	}

	/**
	 * Once created, the mirror is updated by the setters instead of being rebuilt.
	 */
	public JSONObject getJson()
	{
		if( json == null )
		{
			json = constructJson();
		}
		return json;
	}
	
	/**
	 * Builds a fresh object from the current fields and replaces any existing mirror with it. Each
	 * put has its own try, so one failure does not drop the other keys. Under org.json, putting a
	 * null name removes the key, so a favorite with no name produces JSON without "name".
	 */
	public JSONObject constructJson()
	{
		JSONObject json = new JSONObject();
		try 
		{
			json.put(JSON_NAME, name);
		} 
		catch (JSONException e) 
		{
			Log.e(TAG, "Error creating JSONObject for favorite: " + name 
					+ ". Failed putting in " + JSON_NAME + " " + name);
		}
		
		try 
		{
			json.put(JSON_EMAIL, emailNotif);
		} 
		catch (JSONException e) 
		{
			Log.e(TAG, "Error creating JSONObject for favorite: " + name 
					+ ". Failed putting in " + JSON_EMAIL + " " + emailNotif);
		}
		
		try 
		{
			json.put(JSON_PUSH, pushNotif);
		} 
		catch (JSONException e) 
		{
			Log.e(TAG, "Error creating JSONObject for favorite: " + name 
					+ ". Failed putting in " + JSON_PUSH + " " + pushNotif);
		}
		
		try 
		{
			json.put(JSON_TYPE, type);
		} 
		catch (JSONException e) 
		{
			Log.e(TAG, "Error creating JSONObject for favorite: " + name 
					+ ". Failed putting in " + JSON_TYPE + " " + type);
		}
		
		try 
		{
			json.put(JSON_ID, id);
		} 
		catch (JSONException e) 
		{
			Log.e(TAG, "Error creating JSONObject for favorite: " + name 
					+ ". Failed putting in " + JSON_ID + " " + id);
		}
		this.json = json;
	
		return json;
	}

	/**
	 * @return the rowId
	 */
	public int getRowId()
	{
		// The table's _id for this row, or 0 if the favorite did not come from a cursor and was
		// never set.
		return rowId;
	}

	/**
	 * @param rowId the rowId to set
	 */
	public void setRowId(int rowId)
	{
		this.rowId = rowId;
	}

	/**
	 * Leaves out _id, so an insert gets an autoincrement key and an update keeps the row's key. It
	 * also leaves out changed.
	 */
	public ContentValues getContentValues()
	{
		ContentValues cv = new ContentValues();
		cv.put( DatabaseAdapter.COLUMN_EMAIL_NOTIF, emailNotif);
		cv.put( DatabaseAdapter.COLUMN_PUSH_NOTIF, pushNotif);
		cv.put( DatabaseAdapter.COLUMN_TYPE, type);
		cv.put( DatabaseAdapter.COLUMN_FAV_ID, id);
		cv.put( DatabaseAdapter.COLUMN_NAME, name);
		return cv;
	}
	
	/**
	 * Parses id with Integer.valueOf, so "42" gives 42 and a non-numeric string throws
	 * NumberFormatException. The notification flags stay 0 and no JSON mirror is made.
	 */
	public static Favorite createFavorite(String name, String id, int type)
	{
		Favorite f = new Favorite();
		f.id = Integer.valueOf(id);
		f.name = name;
		f.type = type;
		return f;
	}

	/**
	 * @return the changed
	 */
	public boolean isChanged()
	{
		return changed;
	}

	/**
	 * @param changed the changed to set
	 */
	public void setChanged(boolean changed)
	{
		this.changed = changed;
	}

}
