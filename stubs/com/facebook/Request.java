// Stand-in for the Facebook Android SDK 3 class com.facebook.Request: graph requests answered from
// the signed-in user in stubs/signin.json ("facebook" section) for an open session: "me",
// "me/friends" (data plus summary.total_count) and "fql" (the user and status tables). Callbacks
// are delivered on the main looper, as the SDK's async task would.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import signin.SignInData;

public class Request {

	public interface Callback {
		void onCompleted(Response response);
	}

	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	private final Session session;
	private final String graphPath;
	private final Bundle parameters;
	private final Callback callback;

	/**
	 * The HTTP method is ignored in this stub, and every request is answered as a read.
	 */
	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
		this.session = session;
		this.graphPath = graphPath;
		this.parameters = parameters != null ? parameters : new Bundle();
		this.callback = callback;
	}

	public static Request newMeRequest(Session session, final GraphUserCallback callback) {
		return new Request(session, "me", null, HttpMethod.GET, new Callback() {
			@Override
			public void onCompleted(Response response) {
				GraphObject graphObject = response.getGraphObject();
				callback.onCompleted(graphObject != null ? new GraphUser(graphObject.getInnerJSONObject()) : null, response);
			}
		});
	}

	public RequestAsyncTask executeAsync() {
		return executeBatchAsync(this);
	}

	public static RequestAsyncTask executeBatchAsync(Request... requests) {
		Handler handler = new Handler(Looper.getMainLooper());
		for (final Request request : requests) {
			// Answered at once on the calling thread, with only the callback posted, unlike the
			// SDK, which sends each request from a background task.
			final Response response = request.answer();
			if (request.callback != null) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						request.callback.onCompleted(response);
					}
				});
			}
		}
		return new RequestAsyncTask();
	}

	private Response answer() {
		if (session == null || !session.isOpened()) {
			return error(-1, "Session provided to a Request in un-opened state.");
		}
		String path = graphPath.startsWith("/") ? graphPath.substring(1) : graphPath;
		try {
			JSONObject facebook = SignInData.section("facebook");
			if (path.equals("me")) {
				return new Response(new GraphObject(facebook.getJSONObject("me")), null);
			}
			if (path.equals("me/friends")) {
				JSONArray friends = facebook.getJSONArray("friends");
				JSONObject answer = new JSONObject();
				answer.put("data", friends);
				answer.put("summary", new JSONObject().put("total_count", friends.length()));
				return new Response(new GraphObject(answer), null);
			}
			if (path.equals("fql")) {
				return fql(facebook, parameters.getString("q", ""));
			}
		} catch (JSONException e) {
			return error(-1, e.getMessage());
		}
		return error(803, "(#803) Some of the aliases you requested do not exist: " + path);
	}

	private static Response fql(JSONObject facebook, String query) throws JSONException {
		// Only one SELECT ... FROM table with an optional WHERE is parsed here, and of the WHERE
		// only a time >= bound on status is applied, unlike the FQL service, which evaluates full
		// queries.
		Matcher m = Pattern.compile("(?i)^\\s*SELECT\\s+(.+?)\\s+FROM\\s+(\\w+)(?:\\s+WHERE\\s+(.*))?$").matcher(query);
		if (!m.find()) {
			return error(601, "(#601) Parser error: " + query);
		}
		String[] fields = m.group(1).split("\\s*,\\s*");
		String table = m.group(2).toLowerCase();
		String where = m.group(3) != null ? m.group(3) : "";
		JSONArray data = new JSONArray();
		if (table.equals("user")) {
			JSONObject user = new JSONObject(facebook.getJSONObject("me").toString());
			user.put("friend_count", facebook.getJSONArray("friends").length());
			data.put(select(user, fields));
		} else if (table.equals("status")) {
			long since = 0;
			Matcher time = Pattern.compile("time\\s*>=\\s*(\\d+)").matcher(where);
			if (time.find()) {
				since = Long.parseLong(time.group(1));
			}
			long now = System.currentTimeMillis() / 1000;
			JSONArray statuses = facebook.getJSONArray("statuses");
			for (int i = 0; i < statuses.length(); i++) {
				JSONObject status = new JSONObject(statuses.getJSONObject(i).toString());
				status.put("time", now - status.getLong("age_days") * 86400);
				if (status.getLong("time") >= since) {
					data.put(select(status, fields));
				}
			}
		} else {
			return error(604, "(#604) Table " + table + " is not available");
		}
		return new Response(new GraphObject(new JSONObject().put("data", data)), null);
	}

	/** One result row: each selected field, a dotted one nested as in the source. */
	private static JSONObject select(JSONObject source, String[] fields) throws JSONException {
		JSONObject row = new JSONObject();
		for (String field : fields) {
			String[] parts = field.split("\\.");
			Object value = source;
			JSONObject target = row;
			for (int i = 0; i < parts.length; i++) {
				value = value instanceof JSONObject ? ((JSONObject) value).opt(parts[i]) : null;
				if (i < parts.length - 1) {
					JSONObject next = target.optJSONObject(parts[i]);
					if (next == null) {
						next = new JSONObject();
						target.put(parts[i], next);
					}
					target = next;
				}
			}
			target.put(parts[parts.length - 1], value != null ? value : JSONObject.NULL);
		}
		return row;
	}

	private static Response error(int code, String message) {
		return new Response(null, new FacebookRequestError(code, message));
	}
}
