package jp.ixdaro.SirenFantasia;

import java.util.Arrays;
import java.util.List;

public final class PFDefine
{
  /**
   * This list is fixed-size: adding or removing entries throws at run time.
   */
  public static final List<String> PERMISSIONS = Arrays.asList("publish_actions");
}
