package app.imagecache;

import app.network.ApiClient;
import d.b.c.l.e_2;
import d.f.a.q;

import java.net.HttpURLConnection;
import java.net.URL;

public class OkUrlClient extends e_2 {

  public final q factory;

  /**
   * Connections use the client shared with ApiClient and its settings.
   */
  public OkUrlClient() {
      factory = new q(ApiClient.timeoutClient);
  }

  @Override
  public HttpURLConnection c(URL url) {
    return factory.a(url, factory.b.d_4);
  }
}
