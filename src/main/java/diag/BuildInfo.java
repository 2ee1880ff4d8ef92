/*
 * Returns the current build details as text, or null when the BuildDetails class can't be loaded
 * at run time.
 */
package diag;

import build.BuildDetails;

public abstract class BuildInfo
  {
  public static String describe()
    {
    try
      {
      return BuildDetails.current.toString();
      }
    catch (NoClassDefFoundError err)
      {
      return null;
      }
    }
  }
