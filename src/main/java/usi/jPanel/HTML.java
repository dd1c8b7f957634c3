/*
 * Converts multi-line text to and from the HTML form that Swing components render.
 */
package usi.jPanel;

class HTML {

    /**
     * Null and empty input come back unchanged; for example, "a\nb" becomes "<html>a<br>b</html>".
     */
    public static String encodeString(String string) {
        if (string == null)
           return null;
        if (string == null || string.compareTo("") == 0)
            return string;
        StringBuffer    sb = new StringBuffer("<html>" + string + "</html>");
        for (int i = 0; i < sb.length(); i++)
        {
            if (sb.charAt(i) == '\n')
                sb.replace(i, i+1, "<br>");
        }
        return sb.toString();
    }
    
    /**
     * Removes every html tag anywhere in the text and turns every br back into a line break; the
     * input must not be null.
     */
    public static String decodeString(String string) {
        StringBuffer    sb = new StringBuffer(string);
        int             i;
        while ((i = sb.indexOf("<html>")) != -1)
            sb.delete(i, i+6);
        while ((i = sb.indexOf("</html>")) != -1)
            sb.delete(i, i+7);
        while ((i = sb.indexOf("<br>")) != -1)
            sb.replace(i, i+4, "\n");
        return sb.toString();
    }

}
