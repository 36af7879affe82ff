/*
 * Posts a JSON string to a URL on its own thread and passes the outcome to a NetworkHandler. When
 * started with start(), the handler callbacks run on this worker thread, not on the caller's
 * thread. A successful call delivers the whole response body. A failure delivers the exception's
 * message, and for I/O errors it first logs the server's error body line by line.
 */
package jp.ixdaro.SirenFantasia;

import com.google.analytics.tracking.android.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class NetworkManager extends Thread
{
  public interface NetworkHandler
  {
    public void didSuccessConection (String data);
    public void didFailedConection (String error);
  }

  private String url;
  private String json;

  NetworkHandler target;

  public NetworkManager (NetworkHandler target, String url, String json)
  {
    this.url = url;
    this.json = json;
    this.target = target;
  }
  
  @Override
  public void run()
  {
    BufferedWriter bw = null;
    BufferedReader reader = null;
    HttpURLConnection conn = null;

    try
    {
      URL u = new URL (this.url);
      conn = (HttpURLConnection) u.openConnection();
      conn.setDoOutput(true);
      conn.setRequestMethod("POST");
      conn.setRequestProperty("Content-Type", "application/json");
      conn.setUseCaches(false);
      conn.connect();
      
      PrintWriter pw = new PrintWriter (conn.getOutputStream());
      bw = new BufferedWriter(pw);
      bw.write(this.json);
      bw.flush();
      bw.close();
      // The writer is nulled after closing so that the finally block does not close it a second
      // time.
      bw = null;

      reader = new BufferedReader (new InputStreamReader(conn.getInputStream()));
      // 受け取ったJSONデータを整形する
      StringBuilder builder = new StringBuilder();
      String line;
      while ((line = reader.readLine()) != null) {
          // Lines are joined without separators, so a body of "ab\ncd" arrives as "abcd".
          builder.append(line);
      }
      reader.close();
      reader = null;
      target.didSuccessConection(builder.toString());

    }
    catch (MalformedURLException e)
    {
      e.printStackTrace();
      target.didFailedConection(e.getLocalizedMessage());
    }
    catch (IOException i)
    {
      i.printStackTrace();
      try
      {
        // Any problem while reading the error body, including a null error stream or a connection
        // that never opened, is only printed, so didFailedConection is still reached.
        reader = new BufferedReader (new InputStreamReader(conn.getErrorStream()));
        String line;
        while ((line = reader.readLine()) != null) {
            Log.d(line);
        }
        reader.close();
        reader = null;

      } catch (Exception r)
      {
        r.printStackTrace();
      }
      target.didFailedConection(i.getLocalizedMessage());
    }
    catch (Exception d)
    {
      d.printStackTrace();
      target.didFailedConection(d.getLocalizedMessage());
    }
    finally
    {
      // The finally block closes a stream only when an exception left it open; on the normal path
      // both have already been closed and nulled.
      if ( reader != null )
      {
        try
        {
          reader.close();
        }
        catch (IOException i)
        {
          i.printStackTrace();
        }
      }
      if (bw != null)
      {
        try
        {
          bw.close();
        }
        catch (IOException i)
        {
          i.printStackTrace();
        }
      }
    }
  }
}
