/*
 * Holds the name of the app's C2D_MESSAGE permission as a constant.
 */
package bipl.busy.app;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="bipl.busy.app.permission.C2D_MESSAGE";
  }
}
