/*
 * Static helpers for the string work around SQL text: null and blank checks, case-insensitive
 * search and replace, quoting of SQL string literals, reshaping of alias names, null-aware
 * equality and ordering, and conversion between SQL LIKE patterns and Java regular expressions.
 * Several case-insensitive helpers upper-case both strings, search the copy, and use the positions
 * found there to cut the original. Two scanners walk SQL-like text one char at a time to find a
 * name that starts with @ or :, skipping quoted parts; one of them reports through StringBuffers
 * that it changes in place. All fields are static final, so no state is shared between calls.
 */
package jet.dataengine.util;

import java.util.HashSet;
import java.util.Set;
import java.util.StringTokenizer;

import jet.dataengine8.util.SFT;

public final class StringTools
{
	/**
	 * Scanner states for getFirstParameterNameInString4UDSParameter: INIT copies plain text,
	 * PREFIX gathers an unquoted name after @ or :, QUOTED_NAME gathers a name in double quotes,
	 * and QUOTED_VALUE copies a double-quoted literal so that @ and : inside it are not read as
	 * parameters.
	 */
	private static final int STATE_INIT = 0;
	
	private static final int STATE_PREFIX = 1;
	
	private static final int STATE_QUOTED_NAME = 2;
	
	private static final int STATE_QUOTED_VALUE = 3;
	
	/**
	 * 系统的行分隔符，可适应unix和windows等不同的环境.
	 */
	public static final String ENTER_STRING = System.getProperty(
			"line.separator");
	
	/**
	 * 判断字符串是否为null或""
	 * 
	 * @param s
	 * @return
	 */
	public static boolean isEmptyString(String s)
	{
		if (s == null)
		{
			return true;
		}
		// Any other non-null string, even one made only of spaces, counts as not empty here;
		// isEmptyStringWithTrim covers that case.
		return s.equals(""); //$NON-NLS-1$
	}
	
	/**
	 * 判断字符串是否为null或""或全部是空格字符串
	 * 
	 * @param s
	 * @return
	 */
	public static boolean isEmptyStringWithTrim(String s)
	{
		if (s == null)
		{
			return true;
		}
		
		// trim drops every leading and trailing char at or below U+0020, so tabs and line breaks
		// also count as blank.
		return s.trim().length() < 1;
	}
	
	/**
	 * 去掉字符串前后的某字符，如startEndChar=" or '
	 * 
	 * @param source
	 * @param startEndChar
	 * @return
	 */
	public static String removeChar4BeginAndEnd(String source, char startEndChar)
	{
		if (isEmptyString(source))
		{
			return source;
		}
		
		String textString = source;
		
		// Exactly one char is cut from each end, and only when both ends match: 'ab' gives ab,
		// while 'ab is returned unchanged.
		if (textString.charAt(0) == startEndChar
				&& textString.charAt(textString.length() - 1) == startEndChar)
		{
			textString = textString.substring(1, textString.length() - 1);
		}
		return textString;
	}
	
	/**
	 * 判断字符串传送过来的字符是否以一个字符开始和结束
	 * 
	 * @param source
	 * @param startEndChar
	 * @return
	 */
	public static boolean isStartAndEndWithSpecialChar( String source,
			char startEndChar )
	{
		if (isEmptyString(source))
		{
			return false;
		}
		
		String textString = source;
		
		// Uses the same end test as removeChar4BeginAndEnd; null or "" gives false.
		if (textString.charAt(0) == startEndChar
				&& textString.charAt(textString.length() - 1) == startEndChar)
		{
			return true;
		}
		return false;
	}
	
	/**
	 * Returns the part of the given string between the first occurrence of
	 * start and the last occurrence of end, comparing case-insensitively.
	 * If start and end are both "" it returns 'str'.
	 * 
	 * @param str
	 * @param start
	 * @param end
	 * @return
	 */
	public static String getSubStringIngoreCase( String str, String start,
			String end )
	{
		if (isEmptyString(str))
		{
			return str;
		}
		// The search runs on an upper-cased copy and the indexes found there cut the original str,
		// so the result keeps the caller's case.
		String upperCaseStr = str.toUpperCase();
		int startIdx = 0, endIdx = 0;
		String outString = null;
		
		// When start or end is empty, only the non-empty bound is used; when both are empty,
		// this returns str.
		if (isEmptyString(start) || isEmptyString(end))
		{
			if (!isEmptyString(start))
			{
				int idx = upperCaseStr.indexOf(start.toUpperCase());
				// Returns the text after the first start: start "from" in "a FROM t" gives " t";
				// if start is absent, str comes back whole.
				outString = idx == -1 ? str : str.substring(idx + start.length());
			}
			else if (!isEmptyString(end))
			{
				int lastIdx = upperCaseStr.lastIndexOf(end.toUpperCase());
				// Returns the text before the last end, or str when end is absent.
				outString = lastIdx == -1 ? str : str.substring(0, lastIdx);
			}
			else
			{
				outString = str;
			}
		}
		else
		{
			int idx = upperCaseStr.indexOf(start.toUpperCase());
			int lastIdx = upperCaseStr.lastIndexOf(end.toUpperCase());
			// Example: str "Select a FROM t", start "select", end "from" give idx 0 and lastIdx 9,
			// so the result is substring(6, 9), which is " a ".
			if (idx >= 0 && idx < lastIdx)
			{
				outString = str.substring(idx + start.length(), lastIdx);
			}
			else if (idx == -1)
			{
				// Start is absent, so only the text before the last end is kept.
				outString = str.substring(0, lastIdx);
			}
			else if (lastIdx == -1)
			{
				// End is absent; this slice begins at idx, not after start, so the start text
				// itself stays in the result.
				outString = str.substring(idx);
			}
			else
			{
				// Both are found but the first start is not before the last end, so str is
				// returned whole.
				outString = str;
			}
		}
		return outString;
	}
	
	/**
	 * 返回subString在string中首次出现的位置,在字符串比较时忽略大小写
	 * 
	 * @param string
	 * @param subString
	 * @return
	 */
	public static int indexOf4IngnoreCase( String string, String subString )
	{
		// Unlike String.indexOf, an empty subString gives -1 here, not 0.
		if (isEmptyString(string) || isEmptyString(subString))
			return -1;
		int idx = string.toUpperCase().indexOf(subString.toUpperCase());
		return idx;
	}
	
	/**
	 * 返回subString在string中从fromIndex开始第一次出现的位置,在字符串比较时忽略大小写
	 * 
	 * @param string
	 * @param subString
	 * @param fromIndex
	 * @return
	 */
	public static int indexOf4IngnoreCase( String string, String subString,
			int fromIndex )
	{
		if (isEmptyString(string) || isEmptyString(subString))
			return -1;
		// fromIndex applies to the upper-cased copy; String.indexOf treats a negative fromIndex as
		// 0 and one past the end as no match.
		int idx = string.toUpperCase().indexOf(subString.toUpperCase(),
				fromIndex);
		return idx;
	}
	
	/**
	 * Replaces each substring of this string that matches the literal target
	 * sequence with the specified literal replacement sequence._在字符串比较时忽略大小写
	 * 
	 * @param str
	 * @param target
	 * @param replacement
	 * @return
	 */
	public static String replaceAllIngnoreCase( String str, String target,
			String replacement )
	{
		if (isEmptyString(str))
			return str;
		if (isEmptyString(target))
			return str;
		
		// If target and replacement match exactly, case included, str is returned at once; a null
		// or empty replacement skips this check and deletes every match.
		if (!isEmptyString(replacement))
		{
			if (target.compareTo(replacement) == 0)
				return str; // nothing to replace
		}
		String source = str;
		String outString = null;
		// see the target string in the source string()....
		int fromIndex = 0;
		// Each later search starts just after the previous match, so matches never overlap: in
		// "aaa" the target "aa" replaces only the first two chars.
		int idx = StringTools.indexOf4IngnoreCase(str, target, fromIndex);
		int lastMatchPos; // the last index of position where target string in
		// source string ....
		if (idx == -1)
		{
			return str;
		}
		// The text before the first match is copied once; after that, each loop pass copies the
		// gap between this match and the next one, or the tail after the last match.
		boolean bFirstTime = true;
		StringBuffer sb = new StringBuffer();
		while (idx != -1)
		{
			lastMatchPos = idx;
			if (bFirstTime)
			{
				sb.append(source.substring(0, idx));
				bFirstTime = false;
			}
			sb.append(replacement == null ? "" : replacement); //$NON-NLS-1$
			
			// Trace for "aXbxc", "x", "-": idx 1 appends "a" and "-"; the next idx is 3, so "b" is
			// appended, then "-"; no match follows, so the tail "c" is added, giving "a-b-c".
			idx = StringTools.indexOf4IngnoreCase(str, target, lastMatchPos + target.length());
			if (idx == -1)
			{
				sb.append(source.substring(lastMatchPos + target.length()));
			}
			else
			{
				sb.append(source.substring(lastMatchPos + target.length(), idx));
			}
		}
		outString = sb.toString();
		return outString;
	}
	
	/**
	 * Replaces the first substring at or after fromIndex that matches the
	 * literal target sequence with the specified literal replacement sequence._在字符串比较时忽略大小写,fromIndex:开始查找的索引
	 * 
	 * @param str
	 * @param target
	 * @param replacement
	 * @param fromIndex
	 * @return
	 */
	public static String replaceIngnoreCase( String str, String target,
			String replacement, int fromIndex )
	{
		String outString = str, sourceBackup;
		if (isEmptyString(str))
			return outString;
		if (isEmptyString(target))
			return outString;
		
		if (!isEmptyString(replacement))
		{
			if (target.compareTo(replacement) == 0)
				return outString; // no replace ....
			// When target and replacement differ only in case, the first match at or after
			// fromIndex is replaced and the result is returned here.
			int compared = target.compareToIgnoreCase(replacement);
			if (compared == 0)
			{
				sourceBackup = str;
				// see the target string in the source string()....
				int idx = str.toUpperCase().indexOf(target.toUpperCase(),
						fromIndex);
				if (idx > -1)
				{
					String leftStr = sourceBackup.substring(0, idx);
					outString = leftStr + (replacement == null ? "" : replacement); //$NON-NLS-1$
					outString += sourceBackup.substring(idx + target.length());
				}
				String outputStr = outString.toUpperCase();
				return outString;
			}
		}
		sourceBackup = str;
		// see the target string in the source string()....
		int idx = str.toUpperCase().indexOf(target.toUpperCase(), fromIndex);
		// Only the first match at or after fromIndex is replaced; with no match, outString is
		// still str.
		if (idx > -1)
		{
			String leftStr = sourceBackup.substring(0, idx);
			outString = leftStr + (replacement == null ? "" : replacement); //$NON-NLS-1$
			outString += sourceBackup.substring(idx + target.length());
		}
		String outputStr = outString.toUpperCase();
		return outString;
	}
	
	/**
	 * 取出inputBuf中第一个以@或:开头的参数名称,其前面的文本存入parameterNameBuf,
	 * inputBuf中只保留参数名称之后的内容
	 * @param inputBuf
	 * @param parameterNameBuf
	 * @return 参数名称,没有参数时返回null
	 */
	public static String getFirstParameterNameInString4UDSParameter( StringBuffer inputBuf,
			StringBuffer parameterNameBuf )
	{
		// A null inputBuf returns null and leaves parameterNameBuf alone; otherwise
		// parameterNameBuf must be non-null, because it is cleared first.
		if (inputBuf == null)
			return null;
		// A single pass over inputBuf: plain text goes to parameterNameBuf, and the scan stops
		// when the first @ or : name ends.
		int state = STATE_INIT;
		int start = 0;
		char aChar;
		int len = inputBuf.length();
		StringBuffer parameterNameAccumulator = new StringBuffer();
		parameterNameBuf.setLength(0);
		// Example: for the input a "x@y" @p1 b, the quoted x@y is copied without its quotes and is
		// not read as a name, p1 is returned, parameterNameBuf holds a x@y followed by a space,
		// and inputBuf keeps " b".
		for (int i = start; i < len; i++)
		{
			aChar = inputBuf.charAt(i);
			switch (state)
			{
				case STATE_INIT :
					// The @ or : itself is neither copied nor made part of the name.
					if (aChar == '@' || aChar == ':') {
						state = STATE_PREFIX;
						parameterNameAccumulator.setLength(0);
					}
					else if (aChar == '"') {
						// start marks where the quoted text begins in parameterNameBuf, so the
						// closing quote can detect an empty literal and the end of input can put
						// the opening quote back.
						start = parameterNameBuf.length();
						state = STATE_QUOTED_VALUE;
					}
					else {
						parameterNameBuf.append(aChar);
					}
					break;
	
				case STATE_PREFIX :
					// A double quote switches to a quoted name and keeps any chars already
					// gathered; letters, digits and _ extend an unquoted name.
					if (aChar == '"')
						state = STATE_QUOTED_NAME;
					else if (Character.isLetterOrDigit(aChar) || aChar =='_') {
						parameterNameAccumulator.append(aChar);
					} else {
						// The first char that cannot belong to the name ends it; delete keeps that
						// char and everything after it in inputBuf.
						delete(inputBuf, i);
						return parameterNameAccumulator.toString();
					}
					break;
	
				case STATE_QUOTED_NAME :
					if (aChar == '"') {
						// i + 1 drops the closing quote as well, so inputBuf resumes right after
						// the quoted name.
						delete(inputBuf, i + 1); 
						return parameterNameAccumulator.toString();
					} else {
						parameterNameAccumulator.append(aChar);
					}
					break;
	
				case STATE_QUOTED_VALUE :
	
					if (aChar == '"') {
						// An empty literal "" leaves one double quote in parameterNameBuf; a
						// non-empty literal leaves only its content.
						if (start == parameterNameBuf.length())
							parameterNameBuf.append('"');
						state = STATE_INIT;
					} else {
						parameterNameBuf.append(aChar);
					}
					break;
	
				default :
					break; // never happens
			}
		}
		// The input ended inside an unquoted name: inputBuf is emptied and the name is returned,
		// which is "" when @ or : was the last char.
		if (state == STATE_PREFIX) {
			delete(inputBuf, len);
			return parameterNameAccumulator.toString();
		} else if (state == STATE_QUOTED_VALUE) {
			// An unclosed literal gets its opening quote back at start; this path, a quoted name
			// left open, and text with no name all return null with inputBuf unchanged.
			parameterNameBuf.insert(start, '"');
		}
		return null;
	}

	/**
	 * delete substring from inputBuf by begin position
	 * 
	 * @param inputBuf
	 * @param start
	 */
	private static void delete( StringBuffer inputBuf, int start )
	{
		// Keeps only the chars from start onward; a start equal to the length leaves inputBuf
		// empty.
		String rest = inputBuf.toString().substring(start);
		inputBuf.setLength(0);
		inputBuf.append(rest);
	}
	
	/**
	 * 去掉String数组中重复的元素
	 * 
	 * @param arg
	 * @return
	 */
	public static String[] getDistinctStringArray(String[] arg)
	{
		// null or empty input returns SFT.ZERO_STRING_ARRAY, the same array that gives toArray its
		// type below.
		if (isEmptyStringArray(arg))
		{
			return SFT.ZERO_STRING_ARRAY;
		}
		
		// A single element is returned as the same array object.
		if (arg.length == 1)
		{
			return arg;
		}
		
		// HashSet drops duplicates by equals but does not keep insertion order, so the result
		// order can differ from arg.
		Set set = new HashSet();
		for (int i = 0; i < arg.length; i++)
		{
			set.add(arg[i]);
		}
		
		return (String[]) set.toArray(SFT.ZERO_STRING_ARRAY);
	}
	
	/**
	 * 判断字符串数组是否为null或者长度为0
	 * 
	 * @param arg
	 * @return
	 */
	public static boolean isEmptyStringArray(String[] arg)
	{
		if (arg == null || arg.length == 0)
		{
			return true;
		}
		
		return false;
	}
	
	/**
	 * 字符串串数组是否相等
	 * 
	 * @param array1
	 * @param array2
	 * @return
	 */
	public static boolean equalsStringArray( String[] array1, String[] array2 )
	{
		// Two null or empty arrays compare as not equal.
		if (isEmptyStringArray(array1) || isEmptyStringArray(array2))
		{
			return false;
		}
		
		if (array1.length != array2.length)
		{
			return false;
		}
		else
		{
			int len = array1.length;
			
			boolean flag = true;
			String string = null;
			int i = 0, j = 0;
			// For each element of array1, a linear search through array2 looks for an equal
			// string; flag turns false only when that search runs past the end, and then the
			// method returns false.
			for (i = 0; i < len && flag; i++)
			{
				string = array1[i];
				
				j = 0;
				while ((flag = (j < len)) && !string.equals(array2[j]))
				{
					j++;
				}
				
				if (!flag)
				{
					return false;
				}
			}
			
			// Only membership is checked, so order does not matter and neither do repeat counts:
			// {a, a} against {a, b} gives true.
			return true;
		}
	}
	
	/**
	 * 返回字符串在字符串数组中的位置 如果不存在返回-1
	 * 
	 * @param array
	 * @param string
	 * @return
	 */
	public static int indexOfStringArray( String[] array, String string )
	{
		// A null or "" string gives -1 even if the array holds such an element; null elements
		// never match, because equals is called on string.
		if (isEmptyString(string) || isEmptyStringArray(array))
			return -1;
		
		for (int i = 0; i < array.length; i++)
		{
			if (string.equals(array[i]))
				return i;
		}
		
		return -1;
	}
	
	/**
	 * 返回字符串在字符串数组中的位置 如果不存在返回-1 忽略大小写
	 * 
	 * @param array
	 * @param string
	 * @return
	 */
	public static int indexOfStringArrayIngoreCase( String[] array, String string )
	{
		if (isEmptyString(string) || isEmptyStringArray(array))
			return -1;
		
		// Same scan as indexOfStringArray, but with equalsIgnoreCase.
		for (int i = 0; i < array.length; i++)
		{
			if (string.equalsIgnoreCase(array[i]))
				return i;
		}
		
		return -1;
	}
	
	/**
	 * 把string中第一次出现的from1替换为to1
	 * 
	 * @param string
	 * @param from1
	 * @param to1
	 * @return
	 */
	public static String replaceFirstWord( String string, String from1,
			String to1 )
	{
		int into = -1;
		// Matching is case-sensitive and from1 is plain text, not a regex:
		// replaceFirstWord("a.b.c", ".", "_") gives "a_b.c".
		if ((into = string.indexOf(from1)) != -1)
		{
			int begin = 0;
			String replaced = string.substring(begin, into) + to1
					+ string.substring(into + from1.length());
			return replaced;
		}
		return string;
	}
	
	/**
	 * 返回要传给数据库的String,如果s是空字符串，返回"''"，否则将字符串两边套一层''
	 * 
	 * @param s
	 * @return
	 */
	public static String getSQLString(String s)
	{
		// Blank input (null, "" or only whitespace) becomes the empty SQL literal ''.
		if (!isEmptyStringWithTrim(s))
		{
			String source = null;
			
			// One surrounding pair of single quotes is stripped before the value is wrapped again,
			// so abc and 'abc' both give 'abc'; quotes inside are left as they are.
			if (StringTools.isStartAndEndWithSpecialString(s, "'"))
			{
				// 去掉两边的'
				source = StringTools.removeChar4BeginAndEnd(s, '\'');
			}
			else
			{
				source = s;
			}
			
			// 前后加	"'"
			return "'" + source + "'"; //$NON-NLS-1$ //$NON-NLS-2$
		}
		
		return "''";
		
	}
	
	/**
	 * 返回要传给数据库的String,如果s是空字符串，返回"''"，否则将字符串中的'替换为''并在两边套一层''
	 * 推送解析器使用
	 * @param s
	 * @return
	 */
	public static String getSQLString4pushdownParser(String s)
	{
		if (!isEmptyStringWithTrim(s))
		{
			String source = null;
			
			// Blank input gives '' as above; otherwise every quote is doubled before wrapping, so
			// it's becomes 'it''s', and an input already in quotes, 'abc', becomes '''abc'''.
			source = s;
			
			//	替换所有	"'"	为	"''"
			String result = StringTools.replaceAllIngnoreCase( source, "'", "''");
			
			// 前后加	"'"
			return "'" + result + "'"; //$NON-NLS-1$ //$NON-NLS-2$
		}
		
		return "''";
		
	}
	
	/**
	 * 判断以某字符开头和结束
	 * 
	 * @param source
	 * @return
	 */
	public static boolean isStartAndEndWithSpecialString( String source,
			String specail )
	{
		if (isEmptyString(source) || isEmptyString(specail))
		{
			return false;
		}
		
		String textString = source;
		
		// startsWith and endsWith may overlap, so a one-char source equal to specail gives true.
		if (textString.startsWith(specail) && textString.endsWith(specail))
		{
			return true;
		}
		return false;
	}

	/**
	 * 从begin开始查找引号外第一个以@或:开头的引用名称,找到则把名称追加到referenceBuf,
	 * 并返回@或:之后的位置,否则返回-1
	 * @param input
	 * @param begin
	 * @param referenceBuf
	 * @return
	 */
	public static int getReferenceIndex( String input, int begin,
			StringBuffer referenceBuf )
	{
		// A begin equal to the length runs an empty loop and returns -1; a begin beyond it returns
		// -1 at once.
		int len = input.length();
		if (len < begin)
		{
			return -1;
		}
		char currentChar;
		StringBuffer referenceAccumulator = new StringBuffer();
		for (int i = begin; i < len; i++)
		{
			currentChar = input.charAt(i);
			// Only single quotes mark literals here; a double quote outside a name is an ordinary
			// char.
			switch (currentChar)
			{
				case '\'' :
				{
					// A doubled quote is skipped as a whole, stepping past its second quote.
					// A single quote jumps to the closing quote, so names inside
					// string literals are ignored.
					if (isDoubledQuote(input, i))
					{
						i++;
					}
					else
					{
						// Trace for 'it''s' @x: the quote at 0 jumps to the closing quote at 6,
						// past the doubled quote at 3; the scan then resumes at 7, finds @ at 8
						// and returns 9 with x appended.
						i = findClosingQuote(input, i + 1);
					}
					break;
				}
				case ':' :
				case '@' :
				{
					if (++i < len)
					{
						currentChar = input.charAt(i);
						referenceAccumulator.setLength(0);
						// result is the index just after @ or :, which for a quoted name is the
						// opening double quote.
						int result = i;
						// A double-quoted name takes every char up to the next double quote; if
						// that quote never comes, nothing is appended, i has reached len, and the
						// method returns -1.
						if (currentChar == '"')
						{
							i++;
							while (i < len)
							{
								currentChar = input.charAt(i);
								if (currentChar == '"')
								{
									referenceBuf.append(referenceAccumulator);
									return result;
								}
								referenceAccumulator.append(currentChar);
								i++;
							}
						}
						else
						{
							int validStart = i;
							while (i < len)
							{
								currentChar = input.charAt(i);
								// A name uses ASCII letters, digits and _ and may not start with a
								// digit; the test depends on && binding tighter than ||.
								if ((i == validStart && currentChar >= '0' && currentChar <= '9')
										|| (currentChar < 'a' || currentChar > 'z')
										&& (currentChar < 'A' || currentChar > 'Z')
										&& currentChar != '_'
										&& (currentChar < '0' || currentChar > '9'))
								{
									break;
								}
								else
								{
									referenceAccumulator.append(currentChar);
									i++;
								}
							}
							// An empty name, as in @1 or @ followed by a space, is not a match;
							// the for loop then moves past the char that stopped it.
							if (referenceAccumulator.length() > 0)
							{
								referenceBuf.append(referenceAccumulator);
								return result;
							}
						}
					}
					break;
				}
			}
		}
		return -1;
	}
	
	/**
	 * 从from开始查找结束的单引号,找不到时返回最后一个字符的位置
	 * 
	 * @param s
	 * @param from
	 * @return
	 */
	private static int findClosingQuote( String s, int from )
	{
		// The extra index++ steps over each doubled quote '' inside the literal as one escaped
		// quote.
		int index = from;
		while (index < s.length())
		{
			char c = s.charAt(index);
			
			if (isDoubledQuote(s, index))
			{
				index++;
			}
			else if ('\'' == c)
			{
				return index;
			}
			index++;
		}
		
		// For an unclosed literal the last index is returned, so getReferenceIndex treats the rest
		// of s as quoted.
		return s.length() - 1;
	}
	
	/**
	 * 判断begin处是否为两个连续的单引号
	 * 
	 * @param s
	 * @param begin
	 * @return
	 */
	private static boolean isDoubledQuote( String s, int begin )
	{
		// begin + 1 < length guards the second charAt, so a quote at the last index is never
		// counted as doubled.
		if (begin + 1 < s.length() && '\'' == s.charAt(begin)
				&& '\'' == s.charAt(begin + 1))
		{
			return true;
		}
		return false;
	}
	
	/**
	 * Replaces the target at startIndex with the replacement, if str has the
	 * target (ignoring case) at that position.
	 * 
	 * @param str
	 * @param target
	 * @param replacement
	 * @param startIndex
	 * @return
	 */
	public static String replace( String str, String target, String replacement,
			int startIndex )
	{
		if (isEmptyString(str))
		{
			return str;
		}
		if (isEmptyString(target))
		{
			return str;
		}
		// The target must fit entirely inside str starting at startIndex; otherwise str is
		// returned unchanged.
		if (startIndex > (str.length()) || startIndex
				+ target.length() > str.length())
		{
			return str;
		}
		
		String subString = str.substring(startIndex, startIndex
				+ target.length());
		// Only the slice at startIndex is compared, ignoring case, and no search is made:
		// replace("SELECT x", "select", "s", 0) gives "s x", while startIndex 1 returns the input.
		if (!subString.equalsIgnoreCase(target))
		{
			return str;
		}
		
		StringBuffer buffer = new StringBuffer();
		buffer.append(str.substring(0, startIndex));
		buffer.append(replacement);
		buffer.append(str.substring(startIndex + target.length(), str.length()));
		String resultString = buffer.toString();
		return resultString;
	}
	
	/**
	 * 
	 * @param string
	 * @return 去掉@前缀的名称,或把双引号改为单引号的别名;string为空时返回null
	 */
	public static String getAliasName(String string)
	{
		// null or blank input gives null, not an empty string.
		if (!isEmptyStringWithTrim(string))
		{
			// The patterns are tried in order and the first full match wins; String.matches must
			// cover the whole string, and the unescaped dots in these patterns match any char.
			if (string.matches("^@\".+\"$"))
			{
				// @"my name" gives my name.
				return string.substring(2, string.length()-1);
			}
			else if (string.matches("^@.+$"))
			{
				// @p gives p.
				return string.substring(1);
			}
			else if (string.matches("^\".+\".\".+\""))
			{
				// StringTokenizer splits on literal dots and only the first two tokens are used;
				// each quoted token loses its first and last char, so "s"."t" gives 's'.'t'.
				StringTokenizer st = new StringTokenizer(string, ".");
				String part = st.nextToken();
				String result = "'" + part.substring(1, part.length()-1) + "'.";
				part = st.nextToken();
				return result + "'" + part.substring(1, part.length()-1) + "'";
			}
			else if (string.matches("^\".+\"..+"))
			{
				// "s".t gives 's'.t.
				StringTokenizer st = new StringTokenizer(string, ".");
				String part = st.nextToken();
				String result = "'" + part.substring(1, part.length()-1) + "'.";
				part = st.nextToken();
				return result + part;
			}
			else if (string.matches("^.+.\".+\""))
			{
				// s."t" gives s.'t'.
				StringTokenizer st = new StringTokenizer(string, ".");
				String part = st.nextToken();
				String result = part + ".";
				part = st.nextToken();
				return result + "'" + part.substring(1, part.length()-1) + "'";
			}
			else if (string.matches("^'.+'.'.+'"))
			{
				// Single-quoted parts go through the same strip and rewrap, so 's'.'t' comes back
				// unchanged.
				StringTokenizer st = new StringTokenizer(string, ".");
				String part = st.nextToken();
				String result = "'" + part.substring(1, part.length()-1) + "'.";
				part = st.nextToken();
				return result + "'" + part.substring(1, part.length()-1) + "'";
			}
			else if (string.matches("^'.+'..+"))
			{
				StringTokenizer st = new StringTokenizer(string, ".");
				String part = st.nextToken();
				String result = "'" + part.substring(1, part.length()-1) + "'.";
				part = st.nextToken();
				return result + part;
			}
			else if (string.matches("^.+.'.+'"))
			{
				StringTokenizer st = new StringTokenizer(string, ".");
				String part = st.nextToken();
				String result = part + ".";
				part = st.nextToken();
				return result + "'" + part.substring(1, part.length()-1) + "'";
			}
			else
			{
				// Anything else, such as a plain name, is returned as it is.
				return string;
			}

		}
		return null;
	}
	
	public static boolean contains( String str, String[] errorFields )
	{
		// errorFields and its elements must be non-null, since equals is called on each element; a
		// null str never matches.
		for ( String ss : errorFields )
		{
			if (ss.equals(str))
			{
				return true;
			}
		}
		return false;
	}
	
	public static boolean containsIgnoreCase( String str, String[] errorFields )
	{
		for ( String ss : errorFields )
		{
			// Same as contains, but with equalsIgnoreCase.
			if (ss.equalsIgnoreCase(str))
			{
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 去掉字符串开头和结尾的空格
	 * @param str
	 * @return
	 */
	public static String trimBlankSpace( String str )
	{
		// null and "" come back as they are; whitespace-only input becomes "".
		if (StringTools.isEmptyString(str)) return str;
		String result = str.trim();
		if (result.length() > 0)
		{
			int idx = 0;
			while (result.charAt(idx) == ' ')
			{
				idx++;
			}
			return result.substring(idx);
		}
		return "";
	}
    
    /**
     * 转换SQL的通配符模式字符串为JAVA的正则表达式字符串。
     * SQL的模式字符串支持"%"和"_"通配符。"%"表示任意个字符，"_"表示单个字符。
     * @param pattern SQL的模式字符串，为null时返回null。
     * @return JAVA的正则表达式字符串。
     */
    public static String convertSQLPattern2JavaPattern(String pattern)
    {
    	if(pattern == null)
    		return pattern;
    	
    	// Example: a_% becomes a.(.|\n|\r)*, where the group matches any char, including \n and
    	// \r, which a bare dot does not match; this version adds no anchors and changes no other
    	// chars.
    	String rtString = StringTools.replaceAllIngnoreCase(pattern, "_", ".");
    	rtString = StringTools.replaceAllIngnoreCase(rtString, "%", "(.|\\n|\\r)*");
    	return rtString;
    }	
    
    /**
	 * 判断字符串 p1 和 p2 是否相等,若相等返回 true,否则返回 false.此函数根据传入的参数决定 p1,p2的其他情况,
	 * 若在各种情况下其值被认为是相等的,返回 true,否则返回 false
	 * 
	 * @param p1
	 *            字符串
	 * @param p2
	 *            字符串
	 * @param ifBothEmpty
	 *            true: p1 与 p2 都是 null 时被认为是相等;false: p1 与 p2 都是 null 时被认为是不相等
	 * @param ifOneEmpty
	 *            true: p1 与 p2 一个是 null 另一个是 "" 时被认为是相等;false: 被认为是不相等;
	 * @return 相等返回true，否则返回 false
	 */
	public static boolean equals( String p1, String p2, boolean ifBothEmpty,
			boolean ifOneEmpty )
	{
		// Empty means null or "" here: an empty value never equals a non-empty one, and the two
		// flags only decide null against null and null against "".
		if (isEmptyString(p1)) // p1 为 null 或者 ""
		{
			if (isEmptyString(p2)) // p2 为 null 或者 ""
			{
				if (p1 == null && p2 == null) // 都为null
				{
					if (ifBothEmpty)
					{
						return true;
					}
					else
					{
						return false;
					}
				}
				else
				// p1 为 null 或者 "",p2为 null 或者 "",但是 p1 与 p2 不同时为 null
				{
					if (p1 == null) // p1 == null, p2 == ""
					{
						if (ifOneEmpty)
						{
							return true;
						}
						else
						{
							return false;
						}
					}
					else
					// p1 == "", p2 == null;
					{
						if (p2 == null)
						{
							if (ifOneEmpty)
							{
								return true;
							}
							else
							{
								return false;
							}

						}
					}

					// Reached only when both are "", which counts as equal whatever the flags say.
					return true;
				}
			}
			else
			// p2 不空
			{
				return false;
			}
		}
		else
		// p1 不空
		{
			if (isEmptyString(p2)) // p2 为 null 或者 ""
			{
				return false;
			}
			else
			// p1 与 p2 都不空
			{
				// Non-empty strings are compared with case-sensitive String.equals.
				return p1.equals(p2);
			}
		}
	}
    
    /**
	 * 比较字符串 p1 和 p2 的大小.若相等返回 0,
	 * 
	 * @param p1 字符串
	 * @param p2 字符串
	 * @param ifBothEmpty
	 *            true: p1 与 p2 都是 null 时被认为是相等;false: p1 与 p2 都是 null 时被认为是不相等
	 * @param ifOneEmpty
	 *            true: p1 与 p2 一个是 null 另一个是 "" 时被认为是相等;false: 被认为是不相等;
	 * @return 相等返回0,若 p1 大于 p2 返回正数,否则返回负数
	 */
	public static int compare( String p1, String p2, boolean ifBothEmpty, boolean ifOneEmpty )
	{
		boolean isEmpty1 = isEmptyString(p1);
		boolean isEmpty2 = isEmptyString(p2);
		if (isEmpty1 && isEmpty2) // p1,p2 都为 null 或者 ""
		{
			if (p1 == null && p2 == null) // 都为null
			{
				// Both null with ifBothEmpty false returns -1, so compare(null, null, false, x) is
				// never 0.
				return ifBothEmpty ? 0 : -1;
			}
			else
			// p1 为 null 或者 "",p2为 null 或者 "",但是 p1 与 p2 不同时为 null
			{
				if (p1 == null) // p1 == null, p2 == ""
				{
					// null sorts before "" unless ifOneEmpty makes them equal; the swapped case
					// below returns 1 to match.
					return ifOneEmpty ? 0 : -1;
				}
				else
				if (p2 == null)
				{
					return ifOneEmpty ? 0 : 1;
				}
				else
				{
					return 0;// p1 == "", p2 == "";
				}
			}
		}
		else
		if (isEmpty1) // p1 为 null 或 "", p2 不为 null "";
		{
			// Any empty value sorts before any non-empty one.
			return -1;
		}
		else
		if (isEmpty2) // p1不为 null 或 "" , p2为 null 或 ""
		{
			return 1;
		}
		else
		{
			// Otherwise the natural, case-sensitive String.compareTo order applies.
			return p1.compareTo(p2);
		}
	}

	/**
	 * 去除字符串开始和结束的圆括号。如果字符串开始为(，而结束为)，去除之；如果开始为(，而结束非)，去除开始；如果开始非(，而结束为)，去除结束；
	 * @param src String 需要修改的字符串
	 * @return String 返回修改串结果
	 */
	public static String removeBeginAndEndParentheses(String src)
    {

        String result = src;
        // src must be non-null. Examples: (a) gives a, (a gives a, a) gives a, and a lone ( or )
        // gives ""; only one char is cut from each end, so ((a)) gives (a).
        if(result.startsWith("(") && result.endsWith(")"))
            result = result.substring(1, result.length() - 1);
        else
        if(result.startsWith("(") && !result.endsWith(")"))
            result = result.substring(1, result.length());
        else
        if(!result.startsWith("(") && result.endsWith(")"))
            result = result.substring(0, result.length() - 1);
        return result;
    }	
    
    /**
     * 转换SQL的通配符模式字符串为JAVA的正则表达式字符串。
     * SQL的模式字符串支持"%"和"_"通配符。"%"表示任意个字符，"_"表示单个字符。
     * 结果以^开头、以$结尾，[...]中的内容作为字符集保留。
     * @param pattern SQL的模式字符串，为null时返回null。
     * @param escape SQL的模式字符串支持的转义字符，可为“null”。
     * @return JAVA的正则表达式字符串。
     */
    public static String convertSQLPattern2JavaPattern(String pattern, Character escape)
    {
    	if(pattern == null)
    		return null;
    	// An empty pattern matches only the empty string.
    	if("".equals(pattern))
    		return "^$";
		// The output starts with ^ and gets $ at the end, so the regex must cover the whole input.
		StringBuffer sb = new StringBuffer("^");
		int format_segment = 0, start = 0, end = 0, i = 0;
		int len = pattern.length();
		int appearNum_ = 0;
		// With an escape char, escape pairs are handled as well; the branch below does the same
		// mapping without them.
		if(escape != null){
			while(i < len){
				char ch = pattern.charAt(i++);
				
				// The char after the escape is taken literally, with a backslash added if it is a
				// regex metachar; an escape at the very end stops the scan. With escape !, ab!%c
				// gives ^ab%c$ and a!_ gives ^a_$.
				if(ch == escape){
					if(i < len){
						ch = pattern.charAt(i++);
						switch(ch){
						case '[':
						case ']':
						case '^':
						case '*':
						case '+':
						case '.':
						case '?':
						case '{':
						case '}':
						case '(':
						case ')':
						case '$':
						case '\\':
							sb.append('\\').append(ch);
							break;
						default:
					    	sb.append(ch);
					}						
					 }
					else
						break;
				}
				else{
					switch(ch){
					case '.':
					case ']':
					case '*':
					case '+':					
					case '?':
					case '{':
					case '}':
					case '(':
					case ')':
					case '$':
					case '\\':
						sb.append('\\').append(ch);
						break;
					// ^ outside a set is escaped so that it matches a literal caret.
					case '^':
						sb.append('\\').append(ch);
						break;
					case '%':
						// 连续的%只转换一次
						start = i;
						// Counts the extra % signs after this one and skips them, so %%% yields a
						// single (.|\n|\r)*, which matches any run of chars, line breaks included.
						while(start < len){
							ch = pattern.charAt(start++);
							if(ch == '%')
								appearNum_++;
							else{
								break;
							}
						}
						if(appearNum_ > 0)
							i += appearNum_;
						sb.append("(.|\\n|\\r)*");
						appearNum_ = 0;
						break;
					// [ opens a char set that is copied through its closing ]; a [ as the last
					// char throws IllegalArgumentException.
					case '[':
						sb.append(ch);
						format_segment = 1;
						if(i > (len - 1))
							throw new IllegalArgumentException("Pattern format error! :" + pattern);
						while(i < len){
							ch = pattern.charAt(i++);
							// Inside the set an escape counts only when at least two chars follow
							// it, which leaves room for the closing ].
							if((ch == escape) && (i < (len - 1))){
								ch = pattern.charAt(i++);
								switch(ch){
								case '[':
								case ']':
								case '{':
								case '}':
								case '*':
								case '+':
								case '.':
								case '?':
								case '(':
								case ')':
								case '$':
								case '\\':
									sb.append('\\').append(ch);
									break;
								default:
							    	sb.append(ch);
							}
								continue;
							}
							// Inside the set, ^, - and other plain chars are copied as they are,
							// so [^a-c] stays a negated range; other metachars are escaped, and ]
							// ends the set.
							switch(ch){
							case ']':
								sb.append(ch);
								format_segment = 0;
								break;
							case ')':
							case '.':
							case '[':
							case '(':
							case '$':
							case '+':
							
							case '{':
							case '}':
							
							case '*':
							case '?':							
							case '\\':
								sb.append('\\').append(ch);
								break;
							default:
						    	sb.append(ch);
						}
							// format_segment drops to 0 only at ], which ends the set; an unclosed
							// set takes up the rest of the pattern.
							if(format_segment == 0){
								break;
							}
						}
						break;
					case '_':
						// 连续的_转换为.{n}
						start = i;
						// Trace for a__b: at the first _, i is 2 and one more _ follows, so .{2}
						// is appended and i moves to 3, giving ^a.{2}b$.
						while(start < len){
							ch = pattern.charAt(start++);
							if(ch == '_')
								appearNum_++;
							else{
								break;
							}
						}
						if(appearNum_ > 0){
							sb.append(".{").append(appearNum_ + 1).append("}");
							i += appearNum_; 
						}
						else{
							// A lone _ becomes .{1}.
							sb.append(".{").append(1).append("}");
						}
						appearNum_ = 0;
						break;
				    default:
				    	sb.append(ch);
					}				
				}
		    }
		}else{
			// Without an escape char, % and _ are always wildcards; for example, [a-c]% gives
			// ^[a-c](.|\n|\r)*$.
			while(i < len){
				char ch = pattern.charAt(i++);
				switch(ch){
				case '.':
				case ']':
				case '*':
				case '+':					
				case '?':
				case '{':
				case '}':
				case '(':
				case ')':
				case '$':
				case '\\':
					sb.append('\\').append(ch);
					break;
				case '^':
					sb.append('\\').append(ch);
					break;
				// Runs of % and _ are handled exactly as in the escape branch above.
				case '%':
					// 连续的%只转换一次
					start = i;
					while(start < len){
						ch = pattern.charAt(start++);
						if(ch == '%')
							appearNum_++;
						else{
							break;
						}
					}
					if(appearNum_ > 0)
						i += appearNum_;
					sb.append("(.|\\n|\\r)*");
					appearNum_ = 0;
					break;
				case '[':
					sb.append(ch);
					format_segment = 1;
					if(i > (len - 1))
						throw new IllegalArgumentException("Pattern format error! :" + pattern);
					// Without an escape, the set body is copied up to its closing ].
					while(i < len){
						ch = pattern.charAt(i++);
						switch(ch){
						case ']':
							sb.append(ch);
							format_segment = 0;
							break;
						case ')':
						case '.':
						case '[':
						case '(':
						case '$':
						case '+':
						
						case '{':
						case '}':
						
						case '*':
						case '?':							
						case '\\':
							sb.append('\\').append(ch);
							break;
						default:
					    	sb.append(ch);
					}
						if(format_segment == 0){
							break;
						}
					}
					break;
				case '_':
					// 连续的_转换为.{n}
					start = i;
					while(start < len){
						ch = pattern.charAt(start++);
						if(ch == '_')
							appearNum_++;
						else{
							break;
						}
					}
					if(appearNum_ > 0){
						sb.append(".{").append(appearNum_ + 1).append("}");
						i += appearNum_; 
					}
					else{
						sb.append(".{").append(1).append("}");
					}
					appearNum_ = 0;
					break;
			    default:
			    	sb.append(ch);
				}
						
		    }
		}
		sb.append('$');
		return sb.toString();
    }

    /**
     * 将JAVA的正则表达式字符串转换为SQL的通配符表达式。
     * SQL的模式字符串支持"%"和"_"通配符。"%"表示任意个字符，"_"表示单个字符。
     * @param pattern JAVA的正则表达式字符串。
     * @param escape SQL的模式字符串支持的转义字符，可为“null”。
     * @return SQL的模式字符串支持"%"和"_"通配符表达式。
     */
    public static String convertJavaPattern2SQLPattern(String pattern, Character escape)
    {
        if(pattern == null)
            return null;
        // ^$ maps back to the empty SQL pattern, the reverse of how "" is converted.
        if(pattern.length() == 2 && pattern.charAt(0) == '^' && pattern.charAt(1) == '$')
            return "";
        String sourcePattern = pattern;
        int patLen = pattern.length();
        // A ^...$ wrapper is removed; when the char before $ is a backslash, that $ is an escaped
        // literal, so only ^ is dropped.
        if(patLen >= 2 && pattern.charAt(0) == '^' && pattern.charAt(patLen - 1) == '$')
            if(pattern.charAt(patLen - 2) != '\\')
                pattern = pattern.substring(1, patLen - 1);
            else
                pattern = pattern.substring(1);
        StringBuffer sb = new StringBuffer();
        int start_i = 0, pos = 0, start = 0, end = 0,  i = 0, num = 0, bg = 0, len = pattern.length(), appearNum_ = 0;
        char ch;
        // .* 转换为 %, .{n} 转换为 n 个 _
        if(escape == null){
            // Example: ^a.{2}b.*$ is unwrapped to a.{2}b.* and gives a__b%.
            while(i < len){
                ch = pattern.charAt(i++);
                switch(ch){
                case '.': // '_'
                    // A dot at the very end has nothing after it and throws
                    // IllegalArgumentException; a dot followed by anything other than { or * is
                    // dropped together with that char.
                    if(i > (len - 1))
                        throw new IllegalArgumentException("Pattern format error! :" + sourcePattern);
                    ch = pattern.charAt(i++);
                    switch(ch){
                    case '{':
                        StringBuffer sb_ = new StringBuffer();
                        do{
                            if(i >= len)
                                break;
                            ch = pattern.charAt(i++);
                            if(ch == '}')
                                break;
                            bg++;
                            sb_.append(ch);
                        } while(true);
                        try{
                            // The text between { and } must parse as an int, or
                            // IllegalArgumentException with the original pattern is thrown; an
                            // unclosed { uses whatever chars remain.
                            num = Integer.parseInt(sb_.toString());
                        }
                        catch(Exception e){
                            throw new IllegalArgumentException("Pattern format error! :" + sourcePattern);
                        }
                        for(int j = 0; j < num; j++)
                            sb.append('_');
                        num = 0;
                        bg = 0;
                        break;
					case '*':
						sb.append('%');
						break;
					default:
				}
					break;
				case '(':
				case '$':
				case '^':
				case ')':
				case ']':
				case '?':
				case '+':
				case '{':
				case '}':
				case '*':
                // Other chars, regex metachars included, are copied unchanged.
                default:
                    sb.append(ch);
                    break;
                // A set is copied through its closing ]. A backslash inside it drops the backslash
                // and copies the escaped character.
                case '[':
                    sb.append(ch);
                    while (i < len - 1 && pattern.charAt(i) != ']') {
                        ch = pattern.charAt(i++);
                        if (ch == '\\' && i < len - 1) {
                            sb.append(pattern.charAt(i++));
                            continue;
                        } else {
                            sb.append(ch);
                        }
                    }
                    ch = pattern.charAt(i++);
                    if (ch == ']') {
                        sb.append(ch);
                    }
                    break;
                // Without an escape char, a backslash is dropped and the char it escapes is copied
                // as it is, so \. gives a dot.
                case '\\':
                    sb.append(pattern.charAt(i++));
                }
            }
        } else {
            // With an escape char, literal _ and [ in the result get the escape char in front so
            // that SQL reads them literally.
            while(i < len){
                ch = pattern.charAt(i++);
                switch(ch){
                case '.': // '_'
                    if(i > (len - 1))
                        throw new IllegalArgumentException("Pattern format error! :" + sourcePattern);
                    ch = pattern.charAt(i++);
                    switch(ch){
                    case '{':
                        StringBuffer sb_ = new StringBuffer();
                        do{
                            if(i >= len)
                                break;
                            ch = pattern.charAt(i++);
                            if(ch == '}')
                                break;
                            bg++;
                            sb_.append(ch);
                        } while(true);
                        try{
                            num = Integer.parseInt(sb_.toString());
                        }
                        catch(Exception e){
                            throw new IllegalArgumentException("Pattern format error! :" + sourcePattern);
                        }
                        for(int j = 0; j < num; j++)
                            sb.append('_');
                        num = 0;
                        bg = 0;
                        break;
					case '*':
						sb.append('%');
						break;
					default:
				}
					break;
				case '(':
				case '$':
				case '^':
				case ')':
				case '?':
				case '+':				
				case '{':
				case '}':
				case '*':
                default:
                    sb.append(ch);
                    break;
                case '[':
                    sb.append(ch);
                    while (i < len - 1 && pattern.charAt(i) != ']') {
                        ch = pattern.charAt(i++);
                        if (ch == '\\' && i < len - 1) {
                            sb.append(pattern.charAt(i++));
                            continue;
                        } else {
                            sb.append(ch);
                        }
                    }
                    if (i < len - 1) {
                        ch = pattern.charAt(i++);
                        if (ch == ']') {
                            sb.append(ch);
                        }
                    }
                    break;
                case '\\':
                    // With escape !, \[ gives ![ while \. gives a plain dot.
                    ch = pattern.charAt(i++);
                    if (ch == '[') {
                        sb.append(escape.charValue());
                    }
                    sb.append(ch);
                    break;
				case '_':
                    // With escape !, a_b gives a!_b, so the underscore matches only itself in SQL.
                    sb.append(escape.charValue());
                    sb.append(ch);
                }
            }
        }
        return sb.toString();
    }
}
