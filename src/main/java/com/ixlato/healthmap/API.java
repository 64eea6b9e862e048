/*
 * Wraps each server call the app makes in one blocking HTTP exchange. Every public method builds a
 * path and, for posts, a form-encoded or JSON body, then goes through request, which returns the
 * body on a 2xx status and null on any other status, and turns any I/O failure into
 * NoNetworkFoundException. GET calls go through getArray, which turns an error status or a
 * non-array answer into an empty array, so callers see empty lists rather than errors. No state is
 * kept beyond the Context, which supplies the server address and the saved email.
 */
package com.ixlato.healthmap;

import android.content.Context;
import android.net.Uri;

import com.google.android.gms.maps.model.LatLngBounds;
import com.ixlato.healthmap.model.Favorite;
import com.ixlato.healthmap.model.HMLocation;
import com.ixlato.healthmap.model.Model;
import com.ixlato.healthmap.model.NewsItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's calls to its server, whose address is the string resource server_url. A server that
 * cannot be reached gives a NoNetworkFoundException.
 */
public class API {

	private static final String FORM = "application/x-www-form-urlencoded";
	private static final String JSON = "application/json";

	private final Context context;

	private API(Context context) {
		this.context = context;
	}

	public static API getInstance(Context context) {
		return new API(context);
	}

	/**
	 * @return the new device id, -2 on an error status, -3 when the answer holds no positive id
	 */
	public int getDeviceId() throws NoNetworkFoundException {
		// An empty form body still opens the output stream in request, so the POST goes out with a
		// Content-Type header and zero bytes.
		String body = request("POST", "device", FORM, "");
		if (body == null) {
			return -2;
		}
		try {
			// optInt gives 0 for a missing or non-numeric key, so {"device_id":0} and {} both end
			// as -3, while {"device_id":42} returns 42.
			int id = new JSONObject(body).optInt("device_id");
			return id > 0 ? id : -3;
		} catch (JSONException e) {
			return -3;
		}
	}

	public boolean sendGCMRegId(int deviceId, String regId) throws NoNetworkFoundException {
		Map<String, String> fields = new LinkedHashMap<String, String>();
		fields.put("device_id", String.valueOf(deviceId));
		fields.put("reg_id", regId);
		// True on any 2xx status, whatever the answer says.
		return request("POST", "gcm", FORM, encode(fields)) != null;
	}

	public Map<String, String> getPlacesWithId() throws NoNetworkFoundException {
		return namesToIds("places");
	}

	public Map<String, String> getDiseasesWithId() throws NoNetworkFoundException {
		return namesToIds("diseases");
	}

	public List<String> getDiseases() throws NoNetworkFoundException {
		// Names keep the server's order because namesToIds fills a LinkedHashMap, and a repeated
		// name appears once.
		return new ArrayList<String>(namesToIds("diseases").keySet());
	}

	public List<HMLocation> getPins(LatLngBounds bounds) throws NoNetworkFoundException, NoPinsFoundException {
		// The corners go in as plain decimals, e.g.
		// pins?sw_lat=46.1&sw_lng=6.0&ne_lat=46.3&ne_lng=6.3, and request appends this to the
		// server address unchanged.
		JSONArray array = getArray("pins?sw_lat=" + bounds.southwest.latitude
				+ "&sw_lng=" + bounds.southwest.longitude
				+ "&ne_lat=" + bounds.northeast.latitude
				+ "&ne_lng=" + bounds.northeast.longitude);
		// getArray also gives an empty array on an error status or an unparsable answer, so those
		// cases throw NoPinsFoundException as well, not only an empty area.
		if (array.length() == 0) {
			throw new NoPinsFoundException();
		}
		List<HMLocation> pins = new ArrayList<HMLocation>();
		try {
			for (int i = 0; i < array.length(); i++) {
				pins.add(new HMLocation(array.getJSONObject(i)));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return pins;
	}

	public List<NewsItem> getNewsItems() throws NoNetworkFoundException {
		JSONArray array = getArray("news");
		List<NewsItem> items = new ArrayList<NewsItem>();
		try {
			for (int i = 0; i < array.length(); i++) {
				items.add(new NewsItem(array.getJSONObject(i)));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return items;
	}

	public boolean submitReport(Map<String, String> report) throws NoNetworkFoundException {
		return request("POST", "report", FORM, encode(report)) != null;
	}

	/**
	 * Sends the notification settings; latLng (latitude, longitude) and a null favourites list are
	 * left out. The email is the one kept in the preferences.
	 */
	public void settingsRequest(int deviceId, String regId, boolean active, float[] latLng,
			List<Favorite> diseases, List<Favorite> locations) throws NoNetworkFoundException {
		// A missing email preference yields null, and JSONObject.put with a null value stores no
		// key, so the request then has no email field; a null regId is dropped the same way.
		String email = context.getSharedPreferences(Model.PREFERENCES_KEY, Context.MODE_PRIVATE)
				.getString(Model.PREFERENCES_EMAIL, null);
		JSONObject json = new JSONObject();
		try {
			json.put("device_id", deviceId);
			json.put("reg_id", regId);
			json.put("active", active);
			if (latLng != null) {
				// latLng must hold at least two values; a NaN or infinite one makes put throw, and
				// fields not yet added are then left out while the rest is still sent.
				json.put("lat", latLng[0]);
				json.put("lng", latLng[1]);
			}
			json.put("email", email);
			if (diseases != null) {
				json.put("diseases", Model.constructFavoritesArray(diseases));
			}
			if (locations != null) {
				json.put("locations", Model.constructFavoritesArray(locations));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The answer is not examined: an error status passes silently, and only a network failure
		// reaches the caller.
		request("POST", "settings", JSON, json.toString());
	}

	private Map<String, String> namesToIds(String path) throws NoNetworkFoundException {
		JSONArray array = getArray(path);
		Map<String, String> map = new LinkedHashMap<String, String>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject o = array.optJSONObject(i);
			// Elements that are not objects are skipped; a missing name or id becomes "", and a
			// repeated name keeps its first position but takes the last id.
			if (o != null) {
				map.put(o.optString("name"), o.optString("id"));
			}
		}
		return map;
	}

	/**
	 * @return the answer's array, empty on an error status or an answer that is not an array
	 */
	private JSONArray getArray(String path) throws NoNetworkFoundException {
		String body = request("GET", path, null, null);
		try {
			// An empty or non-array body fails to parse and also becomes an empty array.
			return body == null ? new JSONArray() : new JSONArray(body);
		} catch (JSONException e) {
			return new JSONArray();
		}
	}

	private static String encode(Map<String, String> fields) {
		Uri.Builder builder = new Uri.Builder();
		for (Map.Entry<String, String> field : fields.entrySet()) {
			builder.appendQueryParameter(field.getKey(), field.getValue());
		}
		// The builder has no scheme or path, so only the percent-encoded query comes back, e.g.
		// {device_id=7, reg_id=a b} gives device_id=7&reg_id=a%20b.
		return builder.build().getEncodedQuery();
	}

	/**
	 * Sends one request, with a body when body is not null.
	 *
	 * @return the answer's body on a 2xx status, null on any other status
	 */
	private String request(String method, String path, String contentType, String body) throws NoNetworkFoundException {
		HttpURLConnection connection = null;
		try {
			// path is appended to server_url as it is, so any query string must already be built
			// into it.
			connection = (HttpURLConnection) new URL(context.getString(R.string.server_url) + path).openConnection();
			connection.setRequestMethod(method);
			if (body != null) {
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", contentType + "; charset=utf-8");
				OutputStream out = connection.getOutputStream();
				out.write(body.getBytes("UTF-8"));
				out.close();
			}
			int status = connection.getResponseCode();
			// A non-2xx answer returns null before the input stream is opened, so its body is
			// never read.
			if (status < 200 || status > 299) {
				return null;
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream answer = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
				answer.write(buffer, 0, n);
			}
			in.close();
			return answer.toString("UTF-8");
		} catch (IOException e) {
			// Any IOException, whether in connecting, writing or reading, becomes
			// NoNetworkFoundException.
			throw new NoNetworkFoundException(context);
		} finally {
			// disconnect runs on every path, including the early null return.
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
