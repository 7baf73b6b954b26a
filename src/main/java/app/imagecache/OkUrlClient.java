package app.imagecache;

import app.network.ApiClient;
import com.android.volley.toolbox.HurlStack;
import com.squareup.okhttp.OkUrlFactory;

import java.net.HttpURLConnection;
import java.net.URL;

public class OkUrlClient extends HurlStack {

  public final OkUrlFactory factory;

  /**
   * Connections use the client shared with ApiClient and its settings.
   */
  public OkUrlClient() {
      factory = new OkUrlFactory(ApiClient.timeoutClient);
  }

  @Override
  public HttpURLConnection createConnection(URL url) {
    return factory.open(url);
  }
}
