/*
 * Holds this package's C2D_MESSAGE permission name as a constant for code.
 */
package kr.cylevia.documentrecognition_en_pro;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "kr.cylevia.documentrecognition_en_pro.permission.C2D_MESSAGE";
  }
}
