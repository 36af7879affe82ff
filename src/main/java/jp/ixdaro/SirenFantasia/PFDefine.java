package jp.ixdaro.SirenFantasia;

import java.util.Arrays;
import java.util.List;

public final class PFDefine
{
  /**
   * This list is fixed-size: adding or removing entries throws at run time.
   */
  public static final List<String> PERMISSIONS = Arrays.asList("publish_actions");

  /**
   * The wall post's confirmation page: publishStory fills in the %%...%% fields, and its button
   * posts through JSBridge.postWall().
   */
  public static final class PFPostWall
  {
    public static final String BASE_URL = "file:///android_asset/";
    public static final String HTML = "<html><body><h3>%%TITLE%%</h3><img src=\"%%IMAGEURL%%\" width=\"100%\">"
        + "<p>%%DESCRIPTION%%</p><p>%%URL%%</p><button onclick=\"JSBridge.postWall()\">Post</button></body></html>";
  }
}
