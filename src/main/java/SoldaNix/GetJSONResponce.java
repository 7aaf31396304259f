/*
 * Sends HTTP requests and hands back each response as a string, with one static method per verb or
 * token flow. The POST, PUT and GET helpers each build a fresh Apache DefaultHttpClient with a
 * 3000 ms connect timeout, a 5000 ms read timeout, HTTP/1.1 and the user agent from Utilities.
 * DELETE and the two token posts use HttpURLConnection instead. The methods share no state, and
 * failures are printed and turned into a fallback return value rather than thrown.
 */
package SoldaNix;

import BusinessObjects.InstagramHelper;

import MelleFen.Utilities;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;

public class GetJSONResponce {
	public static String mResponse = "";
	public Context mContext;

	/**
	 * Delegates to getPostJsonResponce, so every call through this name sends a POST.
	 */
	public static String getJsonResponce(Context mContext, String url, JSONObject mObject) {
		return getPostJsonResponce(mContext, url, mObject);
	}

	public static String getPostJsonResponce(Context mContext, String url,
			JSONObject mObject) {
		// Stays empty unless execute succeeds; a ClientProtocolException or IOException leaves
		// this initial value to be returned.
		String stringresponce = "";
		try {
			HttpClient httpClient = new DefaultHttpClient();

			HttpPost httpPost = new HttpPost(url);
			HttpParams httpParameters = httpClient.getParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters, 3000);
			HttpConnectionParams.setSoTimeout(httpParameters, 5000);
			httpParameters.setParameter(CoreProtocolPNames.PROTOCOL_VERSION,
					HttpVersion.HTTP_1_1);
			httpPost.setHeader("Content-type", "application/json");
			httpClient.getParams().setParameter("http.useragent",
					Utilities.getUserAgent(mContext));

			// With a null object the POST goes out with no body but still carries the JSON
			// content-type header.
			if (mObject != null) {
				httpPost.setEntity(new ByteArrayEntity(mObject.toString().getBytes("UTF8")));
				
			}
			// BasicResponseHandler returns the body for 2xx statuses and throws
			// HttpResponseException, a ClientProtocolException, for status 300 or above. Such
			// replies therefore end in the catch below and give the empty result.
			ResponseHandler<String> responseHandler = new BasicResponseHandler();

			stringresponce = httpClient.execute(httpPost, responseHandler)
					.toString();
			
			httpClient.getConnectionManager().shutdown();

		} catch (ClientProtocolException e) {

			e.printStackTrace();
		} catch (IOException e) {

			e.printStackTrace();
		}
		return stringresponce;
	}

	/**
	 * Same steps as getPostJsonResponce but with PUT; a null object sends no body, and a non-2xx
	 * status or I/O failure returns the empty string.
	 */
	public static String getPutJsonResponce(Context mContext, String url,
			JSONObject mObject) {
		String stringresponce = "";
		try {
			HttpClient httpClient = new DefaultHttpClient();

			HttpPut httpPut = new HttpPut(url);
			HttpParams httpParameters = httpClient.getParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters, 3000);
			HttpConnectionParams.setSoTimeout(httpParameters, 5000);
			httpParameters.setParameter(CoreProtocolPNames.PROTOCOL_VERSION,
					HttpVersion.HTTP_1_1);
			httpPut.setHeader("Content-type", "application/json");
			httpClient.getParams().setParameter("http.useragent",
					Utilities.getUserAgent(mContext));

			if (mObject != null) {

				 httpPut.setEntity(new ByteArrayEntity(mObject.toString().getBytes("UTF8")));
				 
			}
			ResponseHandler<String> responseHandler = new BasicResponseHandler();

			stringresponce = httpClient.execute(httpPut, responseHandler)
					.toString();
			httpClient.getConnectionManager().shutdown();

		} catch (ClientProtocolException e) {

			e.printStackTrace();
		} catch (IOException e) {

			e.printStackTrace();
		}
		return stringresponce;
	}

	/**
	 * GET variant with the same client settings but no body and no content-type header; errors and
	 * non-2xx statuses give the empty string.
	 */
	public static String getGetJsonResponce(Context mContext, String url) {
		String stringresponce = "";
		try {
			HttpClient httpClient = new DefaultHttpClient();
			httpClient.getParams().setParameter("http.useragent",
					Utilities.getUserAgent(mContext));
			HttpParams httpParameters = httpClient.getParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters, 3000);
			HttpConnectionParams.setSoTimeout(httpParameters, 5000);
			
			httpParameters.setParameter(CoreProtocolPNames.PROTOCOL_VERSION,
					HttpVersion.HTTP_1_1);
			HttpGet httpGet = new HttpGet(url);
			ResponseHandler<String> responseHandler = new BasicResponseHandler();

			stringresponce = httpClient.execute(httpGet, responseHandler)
					.toString();
			httpClient.getConnectionManager().shutdown();
		} catch (ClientProtocolException e) {

			e.printStackTrace();
		} catch (IOException e) {

			e.printStackTrace();
		}
		return stringresponce;
	}

	/**
	 * Sends a DELETE and returns the status line's reason phrase, for example "OK" for a 200, not
	 * the body; getResponseMessage is what sends the request. Redirects are not followed, so a 3xx
	 * reply yields its own phrase.
	 */
	public static String getDeleteJsonResponce(String url) {
		String stringresponce = "";
		try {
			URL mUrl = new URL(url);
			HttpURLConnection httpCon = (HttpURLConnection) mUrl
					.openConnection();
			httpCon.setDoInput(true);
			httpCon.setInstanceFollowRedirects(false);
			httpCon.setRequestMethod("DELETE");
			httpCon.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
			httpCon.setRequestProperty("charset", "utf-8");
			httpCon.setUseCaches(false);
			
			stringresponce = httpCon.getResponseMessage();

		} catch (ClientProtocolException e) {

			e.printStackTrace();
		} catch (IOException e) {

			e.printStackTrace();
		}
		return stringresponce;
	}

	/**
	 * Posts a form body built from the client id and the secret, redirect URI and code held in
	 * InstagramHelper, concatenated as they stand. Returns the body read by streamToString. Any
	 * exception, including the one getInputStream throws for a 4xx or 5xx status, returns the
	 * empty string.
	 */
	public static String getTokenForInstagram(URL url, String mClientId) {
		String responce = "";
		try {

			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("POST");
			conn.setDoInput(true);
			conn.setDoOutput(true);
			OutputStreamWriter wr = new OutputStreamWriter(
					conn.getOutputStream());
			wr.write("client_id=" + mClientId + "&client_secret="
					+ InstagramHelper.KEY_SECRET
					+ "&grant_type=authorization_code&redirect_uri="
					+ InstagramHelper.CALLBACK_URL + "&code="
					+ InstagramHelper.CODE);
			wr.flush();
			responce = streamToString(conn.getInputStream());

		} catch (Exception e) {
			e.printStackTrace();
		}
		return responce;
	}

	/**
	 * Posts to the token URL with HTTP Basic auth, sending encoded_sec exactly as given after
	 * "Basic ". It redeems code as an authorization code, or as a refresh token when
	 * isRefreshToken is true. Returns the body, or the literal "InvalidToken" on any exception,
	 * which includes an error status because getInputStream throws for 4xx and 5xx.
	 */
	public static String getSpotifyTokens(URL url, String code, String encoded_sec,boolean isRefreshToken) {
		try {
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Authorization", "Basic " + encoded_sec);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			OutputStreamWriter wr = new OutputStreamWriter(
					conn.getOutputStream());
			if (isRefreshToken) {
				wr.write("grant_type=refresh_token&refresh_token="
						+ code);
			} else {
				wr.write("grant_type=authorization_code&code=" + code
						+ "&redirect_uri=socialladder://spotify");
			}
			wr.flush();
			conn.getResponseCode();
			conn.getResponseMessage();
			
			String response = streamToString(conn.getInputStream());
			
			conn.disconnect();
			return response;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "InvalidToken";
	}

	/**
	 * Reads line by line and joins the lines with no separator, since readLine drops terminators;
	 * for example "{\n\"a\":1\n}" becomes "{\"a\":1}". A null stream gives the empty string. Bytes
	 * are decoded with the platform default charset, and the stream is closed in finally even if
	 * reading throws.
	 */
	private static String streamToString(InputStream is) throws IOException {

		String str = "";
		if (is != null) {
			StringBuilder sb = new StringBuilder();
			String line;

			try {
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(is));
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}
				reader.close();
			} finally {
				is.close();
			}
			str = sb.toString();
		}
		return str;
	}

}
