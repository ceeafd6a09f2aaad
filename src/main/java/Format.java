import java.util.Locale;

/**
 * Writes a number in exponential notation with a fixed count of digits after the point, e.g.
 * new Format(3).formE(1.0e10) gives "1.000e+10".
 */
class Format {

  private String pattern;

  Format(int digits) {
    pattern = "%." + digits + "e";
  }

  String formE(double x) {
    return String.format(Locale.ROOT, pattern, x);
  }
}
