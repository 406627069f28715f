/*
 * Small string helpers: hex encoding of bytes, an empty check, and wildcard matching. In this
 * matcher '*' matches any run of characters and '?' matches zero or one character.
 */
package com.cmcm.cmnews.commonlibrary.internal.distribution;

public class StringUtils
{

    // ////////////////////////////////////////////////////////////////
    // Constants
    // ////////////////////////////////////////////////////////////////

    private static final String HEX_DIGITS = "0123456789abcdef";

    // ////////////////////////////////////////////////////////////////
    // Public
    // ////////////////////////////////////////////////////////////////

    public static String toHex(byte[] bytes)
    {
        if (null == bytes)
        {
            return null;
        }

        final int c = bytes.length;
        final StringBuilder sb = new StringBuilder(2 * c);
        for (byte i : bytes)
        {
            // The masks turn the signed byte into two unsigned nibbles, high nibble first. For
            // example, byte -1 becomes "ff" and byte 10 becomes "0a".
            sb.append(HEX_DIGITS.charAt((i & 0xF0) >>> 4)).append(
                    HEX_DIGITS.charAt(i & 0x0F));
        }
        return sb.toString();
    }

    public static boolean isEmpty(String value)
    {
        return null == value || value.length() <= 0;
    }

    public static boolean matchesWildcard(String pattern, String input)
    {
        // Two empty or null strings match each other, but an empty string never matches a
        // non-empty one, even when the pattern is "*".
        if(isEmpty(pattern) && isEmpty(input))
        {
            return true;
        }

        if(isEmpty(pattern) || isEmpty(input))
        {
            return false;
        }

        return matchAt(pattern, 0, pattern.length(), input, 0, input.length());
    }

    private static boolean matchAt(String pattern, int patternI, int len,
                                    String input, int inputI, int inputLen)
    {

        char c;

        while (inputI < inputLen && patternI < len)
        {

            c = pattern.charAt(patternI);

            // The zero-character case is tried first by recursing with the next pattern position.
            // On failure, one input character is consumed and the loop goes on past the '?'. For
            // example, "a?c" matches both "ac" and "abc".
            if (c == '?')
            {
                if (matchAt(pattern, ++patternI, len, input, inputI, inputLen))
                {
                    return true;
                }

                ++inputI;
                continue;

            }

            if (c == '*')
            {
                // Skips any following '*' and '?' characters, so "*?" behaves like "*".
                while (true)
                {
                    ++patternI;

                    if (patternI >= len)
                    {
                        break;
                    }

                    c = pattern.charAt(patternI);

                    if (c != '*' && c != '?')
                    {
                        break;
                    }
                }

                // A pattern ending in '*' matches whatever input is left.
                if (patternI >= len)
                {
                    return true;
                }

                // Tries the rest of the pattern at each remaining input position until one
                // position matches.
                while (inputI < inputLen)
                {
                    if (matchAt(pattern, patternI, len, input, inputI, inputLen))
                    {
                        return true;
                    }
                    inputI++;
                }

                return false;
            }

            if (c != input.charAt(inputI))
            {
                return false;
            }

            ++inputI;
            ++patternI;
        }

        if (inputI < inputLen)
        {
            return false;
        }

        // Once the input is used up, the leftover pattern matches only if it contains nothing but
        // '*' and '?'.
        while (patternI < len)
        {
            c = pattern.charAt(patternI);
            if (c != '*' && c != '?')
            {
                break;
            }

            ++patternI;
        }

        return patternI >= len;
    }
}
