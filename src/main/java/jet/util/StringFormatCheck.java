package jet.util;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import jet.log.JRLogger;

/**
 * Check whether the string matches the given pattern.
 * Pattern syntax is same to LIKE operator.
 *
 */
public class StringFormatCheck
{
  /** matching a single character */
  private static final char ESCAPE_CHAR = '_';

  /** matching any string of any length (including zero length). */
  private static final char PERCENT = '%';

  /** start of a character class */
  private static final char OPEN_BRACKET = '[';

  private static final char CLOSE_BRACKET = ']';

  /** matching a single character */
  private static final char QUESTION = '?';

  private static JRLogger LOGGER = JRLogger
      .getLogger(StringFormatCheck.class.getName());

  /**
   * Check whether the string matches the given pattern. 
   *
   * @param format the string format
   * @param input the string to be compared
   * @return is matched
   */
  public static boolean checkString(String format, String input) {
    // A null or empty format, or a null or empty input, always counts as a match.
    if (format == "" || format == null || format.equals(""))
      return true;

    if (input == "" || input == null || input.equals(""))
      return true;

    try {
      // matches() requires the whole input to match, not just a part. A format that yields bad
      // regex syntax is logged and reported as no match.
      return Pattern.compile(toRegex(format)).matcher(input).matches();
    } catch (PatternSyntaxException e) {
      if (LOGGER.isErrorEnabled())
        LOGGER.error("Invalid user defined format " + e + "!");
      return false;
    }
  }

  /**
   * Change to regular expression
   *
   * @return regular expression
   */
  private static String toRegex(String arg) {
    // Runs of '_' and '?' are turned into ".{n}" before '*' and '%' become ".*". For example,
    // "A__%" becomes "A.{2}.*". Other regex metacharacters in the format pass through unchanged.
    String rest = arg;
    rest = escapeLiteral(rest, ESCAPE_CHAR);
    rest = escapeLiteral(rest, QUESTION);

    /** 
     * replace("*",".*") and then replace("%",".*") instead of directly
     * replace("*|%",".*") to handle "^*%" or "^%*"
     */
    rest = JStringToolKit.replaceAll(rest, "*", ".*");
    rest = JStringToolKit.replaceAll(rest, PERCENT + "", ".*");

    return rest;
  }

  /**
   * Replaces each run of the given character with a regular expression
   * matching that many arbitrary characters.
   *
   * @param string the string to convert
   * @param escape the character whose runs are replaced
   * @return the converted string
   */
  private static String escapeLiteral(String string, char escape) {
    // Walks one run of the character starting at its first occurrence. When the run ends, every
    // occurrence of that run is replaced, and the search restarts from the beginning. For example,
    // "a__b" becomes "a.{2}b".
    int matchCount = 0;
    String rest = string;
    JStringBuffer strBuffer = new JStringBuffer();

    int esc = rest.indexOf(escape);
    while (esc != -1) {
      // The length check lets a run that ends at the end of the string still reach the replacing
      // branch.
      if (esc < rest.length() && rest.charAt(esc) == escape) {
        esc++;
        matchCount += 1;
        strBuffer.append(escape);
      } else {
        rest = JStringToolKit.replaceAll(rest, strBuffer.toString(), "."
            + "{" + matchCount + "}");
        strBuffer.clear();
        matchCount = 0;
        esc = rest.indexOf(escape);
      }
    }

    return rest;
  }

  /**
   * get the format character count.
   * supported special characters: %, *, ?, []
   * 
   * @param input the input string used as format
   * @return format character count
   */
  public static int formatCount(String input) {
    // Counts the characters a pattern stands for: '%' counts nothing and a bracketed class counts
    // once. For example, "a[bc]%?" gives 3. A '[' with no later ']' counts as one character. The
    // input must not be null.
    if (input.equals("")) {
      return 0;
    }

    int count = 0;
    char[] a = input.toCharArray();
    for (int i = 0; i < a.length; i++) {
      char curChar = a[i];
      //ignore PERCENT CHAR, only count the char '?' and other normal char(common usage)
      if (curChar != PERCENT) {
        if (curChar == OPEN_BRACKET) {
          String curPart = input.substring(i);
          if (curPart.indexOf(CLOSE_BRACKET) != -1) {
            int clazzLen = curPart.substring(0, curPart
                .indexOf(CLOSE_BRACKET)).length();
            i += clazzLen;
          }
        }
        count++;
      }
    }
    return count;
  }

}
