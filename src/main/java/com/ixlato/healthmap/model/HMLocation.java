/*
 * Models a place read from a JSON object, with its country, name, optional coordinates and a list
 * of alerts built from the "alerts" array. A map point exists only when both lat and lng are
 * present. It is Parcelable by writing the JSON it was built from and re-running the JSON
 * constructor on the receiving side. The setters change fields but not that JSON, so toString and
 * parcelling still reflect the original data. Equality and hashing use country, name, lat and lng,
 * and ignore alerts and point.
 */
package com.ixlato.healthmap.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HMLocation implements Parcelable
{
	private String country;
	private String name;	
	private double lat;
	private double lng;
	/**
	 * Always non-null after construction; getAlerts returns this list itself, not a copy.
	 */
	private List<HMLocationAlert> alerts;
	private boolean coordinatesAvailable;
	
	private JSONObject json;
	
	/**
	 * Null unless both lat and lng were present at construction; setLatitude and setLongitude do
	 * not update it.
	 */
	private LatLng point;
	
	/**
	 * isNull is true for a missing key and for a JSON null. A JSONException, such as a "lat" value
	 * getDouble cannot read, stops parsing at that key. Fields after it are left unset and point
	 * stays null, because point is built last.
	 */
	public HMLocation(JSONObject o)
	{
		json = o;
		this.alerts = new ArrayList<HMLocationAlert>();
		
		try 
		{
			if(!o.isNull("country"))
			{
				this.country = o.getString("country");
			}
			if( !o.isNull("place_name")) 
			{
				this.name = o.getString("place_name");
			}
			if( !o.isNull("lat"))
			{
				this.lat = o.getDouble("lat");
				// lat sets the flag and a missing lng clears it, so only both together make the
				// point.
				coordinatesAvailable = true;
			}
			else
			{
				coordinatesAvailable = false;
			}
				
			if( !o.isNull("lng"))
			{
				this.lng = o.getDouble("lng");
			}
			else
			{
				coordinatesAvailable = false;
			}
			// Parsed after place_name because each alert receives the location name.
			if( !o.isNull("alerts"))
			{
				addAlerts( o.getJSONArray("alerts") );
			}
			if( coordinatesAvailable )
			{
				point = new LatLng(lat, lng);
			}
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
		
	}
	
	/**
	 * getJSONArray throws if "alerts" is not an array, and the constructor catches that.
	 */
	private void addAlerts(JSONArray arr) throws JSONException
	{
		for( int x = 0; x < arr.length(); x++)
		{
			// An entry that is not an object is skipped, so the other alerts and the point stay.
			JSONObject o = arr.optJSONObject(x);
			if( o != null )
			{
				alerts.add(new HMLocationAlert(o, name));
			}
		}
	}

	/**
	 * @return the country
	 */
	public String getCountry()
	{
		return country;
	}

	/**
	 * @param country the country to set
	 */
	public void setCountry(String country)
	{
		this.country = country;
	}

	/**
	 * @return the name
	 */
	public String getName()
	{
		return name;
	}

	/**
	 * @param name the name to set
	 */
	public void setName(String name)
	{
		this.name = name;
	}

	/**
	 * @return the lat
	 */
	public double getLatitude()
	{
		return lat;
	}

	/**
	 * @param lat the lat to set
	 */
	public void setLatitude(double lat)
	{
		// Changes only the field, not point or the stored JSON.
		this.lat = lat;
	}

	/**
	 * @return the lng
	 */
	public double getLongitude()
	{
		return lng;
	}

	/**
	 * @param lng the lng to set
	 */
	public void setLongitude(double lng)
	{
		this.lng = lng;
	}

	/**
	 * @return the alerts
	 */
	public List<HMLocationAlert> getAlerts()
	{
		return alerts;
	}

	/**
	 * @param alerts the alerts to set
	 */
	public void setAlerts(List<HMLocationAlert> alerts)
	{
		this.alerts = alerts;
	}
	
	public LatLng getPoint()
	{
		return point;
	}
	
	public void setPoint(LatLng point)
	{
		this.point = point;
	}

	/**
	 * @return the json
	 */
	public String toString() 
	{
		// Always the JSON given at construction, even after setters change the fields.
		return json.toString();
	}

	@Override
	public boolean equals(Object o)
	{
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		HMLocation that = (HMLocation) o;

		// Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, which matches
		// the doubleToLongBits step in hashCode.
		if (Double.compare(that.lat, lat) != 0) return false;
		if (Double.compare(that.lng, lng) != 0) return false;
		if (country != null ? !country.equals(that.country) : that.country != null) return false;
		if (name != null ? !name.equals(that.name) : that.name != null) return false;

		return true;
	}

	@Override
	public int hashCode()
	{
		int result;
		long temp;
		// Mixes the same four fields that equals compares, so equal locations hash alike.
		result = (country != null ? country.hashCode() : 0);
		result = 31 * result + (name != null ? name.hashCode() : 0);
		temp = Double.doubleToLongBits(lat);
		result = 31 * result + (int) (temp ^ (temp >>> 32));
		temp = Double.doubleToLongBits(lng);
		result = 31 * result + (int) (temp ^ (temp >>> 32));
		return result;
	}

	public static final Parcelable.Creator<HMLocation> CREATOR = new Parcelable.Creator<HMLocation>()
	{
		// Returns null if the parcelled string is not a valid JSON object. The JSON constructor
		// catches its own errors, so only new JSONObject in the private constructor can throw
		// here.
		public HMLocation createFromParcel(Parcel in)
		{
			HMLocation location = null;
			try
			{
				location = new HMLocation(in);
			}
			catch (JSONException e)
			{
				e.printStackTrace();
				Log.d("HMLocation", "There was an error attempting to create HMLocation from parcel.");
			}
			return location;
		}

		public HMLocation[] newArray(int size)
		{
			return new HMLocation[size];
		}
	};

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// Only the JSON string is written; alerts and point are rebuilt from it when read.
		dest.writeString(json.toString());
	}

	private HMLocation(Parcel in) throws JSONException
	{
		this(new JSONObject(in.readString()));
	}
}
