/*
 * Runs on a worker thread: reads the whole response at url into memory, parses it as one JSON
 * object into result, then signals the handler inherited from HtmlProgressManager.
 */
package library;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

import org.json.JSONObject;

/**
 * Fetches a JSON object in its own thread, then hands it to the action on the main thread as
 * HtmlProgressManager does: actionSuccess(object), or actionFailed() when the fetch or the parse fails.
 */
public class JsonParser extends HtmlProgressManager {
	
	@Override
	public void run() {
		try {
			InputStream in = new URL(url).openStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int read;
			while ((read = in.read(buffer)) != -1) out.write(buffer, 0, read);
			in.close();
			// Decoding only after the whole body is buffered keeps a multibyte UTF-8 character
			// from being split between two 4096-byte reads.
			result = new JSONObject(out.toString("UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		}
		// The message is sent on success and on failure alike, so the handler always runs once per
		// fetch.
		mHandler.sendEmptyMessage(0);
	}
	
	public JsonParser(String url, ActionClass action) {
		super(action, url);
	}
}
