/*
 * Splits a string into tokens with a three-state scanner that the constructor runs once, then
 * hands the tokens out in order through the Enumeration methods. Text between quote characters
 * forms one token, even if it holds delimiters.
 */
package usi.common;

import java.util.ArrayList;
import java.util.Enumeration;

/**
 * The Tokenizer class is used to parse a string for tokens.
 * It allows the definition of characters that define token delimiters
 * and characters that define a token.
 */
public class Tokenizer implements Enumeration<String> {

    ArrayList<String> tokens;

    private Tokenizer() {
    }

    public Tokenizer(String str, String delim, String quote) {
        tokenize(str, delim, quote);
    }

    @Override
    public String nextElement() {
        // Removes from the front so tokens come out in input order; on an empty list ArrayList
        // throws IndexOutOfBoundsException, so check hasMoreElements first.
        return tokens.remove(0);
    }

   @Override
    public boolean hasMoreElements() {
        if (tokens.isEmpty()) {
            return false;
        } else {
            return true;
        }
    }

    private void tokenize(String str, String delim, String quote) {
        int state = 0;
        StringBuffer curStr = null;
        char ch;
        char[] chs = new char[1];

        tokens = new ArrayList<String>();

        for (int i = 0; i < str.length(); i++) {
            ch = str.charAt(i);
            // State 0 skips delimiters, state 1 builds an unquoted token, and state 2 builds a
            // quoted one. For a "b c" d, with a space as delimiter and a double quote as quote,
            // the tokens are a, b c and d.
            switch (state) {
                case 0: {
                    if (delim.indexOf(ch) == -1) {
                        chs[0] = ch;
                        if (quote.contains(new String(chs))) {
                            curStr = new StringBuffer();
                            state = 2;
                            break;
                        }

                        curStr = new StringBuffer();
                        curStr.append(ch);
                        state = 1;
                    }
                    break;
                }

                case 1: {
                    if (delim.indexOf(ch) == -1) {
                        chs[0] = ch;
                        if (quote.contains(new String(chs))) {
                            // A quote inside an unquoted token discards the text gathered so far
                            // and starts a quoted token.
                            curStr = new StringBuffer();
                            state = 2;
                            break;
                        }
                        curStr.append(ch);
                    } else {
                        tokens.add(curStr.toString());
                        state = 0;
                    }
                    break;
                }
                case 2: {
                    chs[0] = ch;
                    if (quote.contains(new String(chs))) {
                        // A closing quote always adds the token, so an empty quoted pair gives an
                        // empty string.
                        tokens.add(curStr.toString());
                        state = 0;
                    } else {
                        curStr.append(ch);
                    }
                    break;
                }
            }
        }
        // Only an unquoted token is flushed at the end; an unclosed quoted token is dropped.
        if (state == 1) {
            tokens.add(curStr.toString());
        }
    }
}
