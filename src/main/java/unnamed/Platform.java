/*
 * Finds the device family once, using the MIDlet's "DevicePlatform" application property, or the
 * microedition.platform system property when that is absent. The result is cached as a numeric
 * code, which defaults to 4097. setup must run first with the MIDlet: it stores the MIDlet, runs
 * detection, and derives the three level fields from the code.
 */
package unnamed;

import javax.microedition.midlet.MIDlet;

public final class Platform {
  public static int platformLevelA;
  public static int platformLevelB;
  public static int platformLevelC;
  static boolean initialized = false;
  /**
   * 0 means detection has not run yet. Every result is nonzero, so it is computed only once.
   */
  private static int platformCode = 0;
  private static MIDlet midlet = null;

  static int detectPlatform() {
    // Calling this before setup has stored a MIDlet throws.
    if(midlet == null) {
      throw PrebuiltExceptions.illegalStateError;
    } else {
      if(platformCode == 0) {
        platformCode = 4097;

        try {
          String value;
          // The application property takes precedence. The system property is read only when that
          // property is absent.
          if((value = midlet.getAppProperty("DevicePlatform")) != null) {
            if(value.equalsIgnoreCase("SE")) {
              platformCode = 4102;
            } else if(value.equalsIgnoreCase("SYMBIAN_60_ED1")) {
              platformCode = 4098;
            } else if(value.equalsIgnoreCase("SYMBIAN_60_ED2")) {
              platformCode = 4099;
            } else if(value.equalsIgnoreCase("SYMBIAN_60_ED3")) {
              platformCode = 4100;
            } else if(value.equalsIgnoreCase("SYMBIAN_40")) {
              platformCode = 4101;
            } else if(value.equalsIgnoreCase("MOTO")) {
              platformCode = 4103;
            } else if(value.equalsIgnoreCase("SAMSUNG")) {
              platformCode = 4104;
            } else if(value.equalsIgnoreCase("E61")) {
              platformCode = 4105;
            }
          } else if((value = System.getProperty("microedition.platform")) != null) {
            // Uppercasing lets startsWith match the prefix regardless of case. The other tests
            // must match the whole value.
            value = value.toUpperCase();
            if(value.startsWith("SONYERICSSON")) {
              platformCode = 4102;
            } else if(value.equalsIgnoreCase("NOKIA")) {
              platformCode = 4100;
            } else if(value.equalsIgnoreCase("MOTO")) {
              platformCode = 4103;
            } else if(value.equalsIgnoreCase("SAMSUNG")) {
              platformCode = 4104;
            }
          }
        } catch (Throwable e) {
        }

        System.out.println(platformCode);
      }

      return platformCode;
    }
  }

  static void setup(MIDlet value) {
    midlet = value;
    platformCode = detectPlatform();

    // 4101 gives -1; 4098 and 4099 give 2; 4100 gives 3, 4, 4; 4102 gives 1; every other code
    // gives 0. For example, "SYMBIAN_60_ED3" becomes 4100, so A = 3 and B = C = 4.
    if(platformCode == 4101) {
      platformLevelA = platformLevelB = platformLevelC = -1;
    } else if(platformCode != 4098 && platformCode != 4099) {
      if(platformCode == 4100) {
        platformLevelA = 3;
        platformLevelB = 4;
        platformLevelC = 4;
      } else if(platformCode == 4102) {
        platformLevelA = platformLevelB = platformLevelC = 1;
      } else {
        platformLevelA = platformLevelB = platformLevelC = 0;
      }
    } else {
      platformLevelA = platformLevelB = platformLevelC = 2;
    }
  }
}
