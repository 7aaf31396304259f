// Stand-in support: reads stubs/signin.json, the signed-in accounts that the Facebook, Google+ and
// LinkedIn stand-ins answer with. The path is relative to the working directory (the project root).
package signin;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONException;
import org.json.JSONObject;

public class SignInData {

	public static final String PATH = "stubs/signin.json";

	/** One top-level section of the file: "facebook", "google" or "linkedin". */
	public static JSONObject section(String name) {
		try {
			String text = new String(Files.readAllBytes(Paths.get(PATH)), StandardCharsets.UTF_8);
			return new JSONObject(text).getJSONObject(name);
		} catch (IOException e) {
			throw new IllegalStateException("cannot read " + PATH, e);
		} catch (JSONException e) {
			throw new IllegalStateException("bad " + PATH + ": " + e.getMessage(), e);
		}
	}
}
