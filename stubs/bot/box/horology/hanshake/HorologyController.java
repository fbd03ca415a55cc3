// Small working replacement for the bot.box.horology library: sends a request to the horoscope
// server over HTTP off the main thread and answers the Response on the main thread. The server is
// the system property horology.server (default http://localhost:8642, stubs/servers/HoroscopeServer).
package bot.box.horology.hanshake;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import bot.box.horology.api.Horoscope;
import bot.box.horology.delegate.Response;
import bot.box.horology.pojo.Zodiac;

public class HorologyController {

    private static final String TAG = "Horology";
    private final Response response;
    private final Handler mainThread = new Handler(Looper.getMainLooper());

    public HorologyController(Response response) {
        this.response = response;
    }

    public void a(final Horoscope horoscope) {
        final ProgressDialog loader = horoscope.showLoader && horoscope.context instanceof Activity
                ? ProgressDialog.show(horoscope.context, null, "Loading…") : null;
        new Thread(new Runnable() {
            @Override
            public void run() {
                Zodiac zodiac = null;
                String error;
                try {
                    URL url = new URL(System.getProperty("horology.server", "http://localhost:8642")
                            + "/horoscope?sign=" + URLEncoder.encode(horoscope.sign, "UTF-8")
                            + "&duration=" + URLEncoder.encode(horoscope.duration, "UTF-8"));
                    if (horoscope.debuggable) Log.d(TAG, "GET " + url);
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setConnectTimeout(5000);
                    connection.setReadTimeout(5000);
                    int status = connection.getResponseCode();
                    InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    byte[] chunk = new byte[4096];
                    for (int n; in != null && (n = in.read(chunk)) > 0; ) body.write(chunk, 0, n);
                    connection.disconnect();
                    if (horoscope.debuggable) Log.d(TAG, status + " " + body);
                    JSONObject json = new JSONObject(body.toString("UTF-8"));
                    if (status == 200) {
                        zodiac = new Zodiac(json.getString("sunsign"), json.getString("date"), json.getString("horoscope"));
                    }
                    error = json.optString("error", "Error " + status);
                } catch (Exception e) {
                    error = "Could not reach the horoscope server: " + e.getMessage();
                }
                final Zodiac result = zodiac;
                final String message = error;
                mainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        if (loader != null) loader.dismiss();
                        if (result != null) response.a(result);
                        else response.a(message);
                    }
                });
            }
        }).start();
    }
}
