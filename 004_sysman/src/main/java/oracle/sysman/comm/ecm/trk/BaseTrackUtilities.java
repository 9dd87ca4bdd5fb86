/*
 * Converts inventory timestamps to and from the yyyy-MM-dd HH:mm:ss text form. It also builds
 * multi-line log descriptions of records from their ComparatorInterface methods. Each conversion
 * makes its own SimpleDateFormat, so no formatter state is shared between calls.
 */
package oracle.sysman.comm.ecm.trk;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Helpers of the inventory model: timestamps as strings, and descriptions of records for the log.
 */
public class BaseTrackUtilities  {
    /**
     * How the inventory keeps timestamps, e.g. "2004-03-15 17:02:09".
     */
    public static final String TIMESTAMP_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * The timestamp as a string in TIMESTAMP_FORMAT; null gives null.
     */
    public static String convertTSToString (Timestamp ts) {
        if (ts == null) {
            return null;
        }
        return new SimpleDateFormat (TIMESTAMP_FORMAT).format (ts);
    }

    /**
     * Reads a string in TIMESTAMP_FORMAT. Anything else, an impossible date or trailing text
     * included, throws ParseException.
     */
    public static Timestamp convertStringToTS (String s) throws ParseException {
        SimpleDateFormat fmt = new SimpleDateFormat (TIMESTAMP_FORMAT);
        // Strict parsing rejects dates such as 2004-02-30 instead of rolling them into March.
        fmt.setLenient (false);
        ParsePosition pos = new ParsePosition (0);
        Date d = fmt.parse (s, pos);
        // parse with a ParsePosition returns null instead of throwing and stops at the first
        // unread character, so the index check catches trailing text such as ".5" after the
        // seconds.
        if (d == null || pos.getIndex () != s.length ()) {
            // The error offset is where parsing failed, or where the trailing text starts.
            throw new ParseException ("Invalid timestamp \"" + s + "\", expected " + TIMESTAMP_FORMAT,
                                      (d == null) ? pos.getErrorIndex () : pos.getIndex ());
        }
        return new Timestamp (d.getTime ());
    }

    /**
     * The record's short description, then each non-empty list it refers to with the short
     * descriptions of its members, one a line.
     */
    public static String buildObjectDescription (ComparatorInterface obj) {
        StringBuffer result = new StringBuffer (obj.shortObjectDescription ());
        ArrayList lists = obj.objectDescriptionLists ();
        // Records with no lists, such as patches and bugs, give only their own line.
        if (lists == null) {
            return result.toString ();
        }
        for (int i = 0; i < lists.size (); i++) {
            Object[] entry = (Object[]) lists.get (i);
            ArrayList list = (ArrayList) entry [1];
            if (list == null || list.isEmpty ()) {
                continue;
            }
            // A label line is indented two spaces and each member four; a patched file with one
            // component gives its own line, then "  Components:", then the member's line.
            result.append ("\n  ").append (entry [0]).append (":");
            for (int j = 0; j < list.size (); j++) {
                result.append ("\n    ").append (((ComparatorInterface) list.get (j)).shortObjectDescription ());
            }
        }
        return result.toString ();
    }
}
