package com.vividsolutions.jts.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.LineNumberReader;
import java.io.PrintStream;
import java.io.StringReader;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

/**
 * Static helpers for splitting strings, capturing stack traces as text and building
 * repeated-character strings.
 */
public class StringUtil {
	public static final String NEWLINE = System.getProperty("line.separator");

	/**
	 * Pattern "0.#" keeps at most one fraction digit and drops a trailing zero, e.g. 3.0 gives "3"
	 * and 2.46 gives "2.5".
	 */
	private static NumberFormat decimalFormat = new DecimalFormat("0.#");

	/**
	 * Splits on delim taken literally, not as a regex. Empty tokens between or before delimiters
	 * are kept, e.g. split(",a,,b", ",") gives ["", "a", "", "b"]. An empty s gives an empty
	 * array.
	 */
	public static String[] split(String s, String delim) {
		int delimLen = delim.length();
		ArrayList tokenList = new ArrayList();
		String workingString = (new StringBuffer()).append(s).toString();
		int i = workingString.indexOf(delim);
		for (; i >= 0; i = workingString.indexOf(delim)) {
			tokenList.add(workingString.substring(0, i));
			workingString = workingString.substring(i + delimLen);
		}

		// Only a non-empty remainder is added, so a trailing delimiter adds no empty token: "a,b,"
		// gives ["a", "b"].
		if (workingString.length() > 0) {
			tokenList.add(workingString);
		}

		String[] result = new String[tokenList.size()];
		for (int i1 = 0; i1 < result.length; i1++) {
			result[i1] = (String) tokenList.get(i1);
		}

		return result;
	}

	/**
	 * Returns the contents of a stack trace as a string. Useful for getting
	 * thrown exceptions in log files.
	 *
	 * @param t
	 *            the throwable to get the stack trace from
	 * @return the stack trace contents
	 * @see #getStackTrace(Throwable,int)
	 */
	public static String getStackTrace(Throwable t) {

		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		PrintStream ps = new PrintStream(buf);
		t.printStackTrace(ps);
		return buf.toString();
	}

	/**
	 * Returns the contents of a stack trace as a string. Useful for getting
	 * thrown exceptions in log files.
	 *
	 * @param t
	 *            the throwable to get the stack trace from
	 * @param depth
	 *            the number of lines of stack trace to return
	 * @return the stack trace contents
	 * @see #getStackTrace(Throwable)
	 */
	public static String getStackTrace(Throwable t, int depth) {

		String stackTrace = "";

		StringReader stringReader = new StringReader(getStackTrace(t));

		LineNumberReader lineNumberReader = new LineNumberReader(stringReader);

		// A depth of zero or less returns an empty string.
		for (int i = 0; i < depth; i++) {

			try {
				String line = lineNumberReader.readLine();
				if (line == null) break;
				stackTrace += line + NEWLINE;
			}

			catch (IOException ex) {
				// The reader works over an in-memory string, so an IOException is not expected
				// here.
				Assert.shouldNeverReachHere();
			}
		}

		return stackTrace;
	}

	/**
	 * Converts the given <code>double</code> to a <code>String</code>, with at
	 * most one decimal place.
	 */
	public static String toString(double d) {
		return decimalFormat.format(d);
	}

	/**
	 * @return a string of the given length containing spaces
	 */
	public static String spaces(int n) {
		return chars(' ', n);
	}

	/**
	 * @return a string of the given length containing the given character
	 */
	public static String chars(char c, int n) {
		// A negative n makes the array allocation throw NegativeArraySizeException.
		char[] ch = new char[n];
		for (int i = 0; i < n; i++) {
			ch[i] = c;
		}
		return new String(ch);
	}

}
