/*
 * Compares SQL entities one key at a time and moves to the next key only on a tie. One shared,
 * stateless instance serves all callers.
 */
package oracle.sysman.emo.perf.bean.sql;

import java.util.Comparator;

/**
 * Orders SQL entities by hash value, then address, then child number, so the child cursors of one
 * statement lie next to each other.
 */
public class SqlEntityComparator implements Comparator
{
    private static final SqlEntityComparator s_comparator = new SqlEntityComparator();

    public static SqlEntityComparator getSqlEntityComparator()
    {
        return s_comparator;
    }

    public int compare(Object o1, Object o2)
    {
        SqlEntity s1 = (SqlEntity)o1;
        SqlEntity s2 = (SqlEntity)o2;
        int c = compareStr(s1.getHashValue(), s2.getHashValue());
        if (c == 0)
            c = compareStr(s1.getAddress(), s2.getAddress());
        if (c == 0)
            c = Integer.compare(s1.getChildNumber(), s2.getChildNumber());
        return c;
    }

    private static int compareStr(String a, String b)
    {
        // Null sorts before any text and equals null, so entities without a hash value come first.
        if (a == null)
            return b == null ? 0 : -1;
        return b == null ? 1 : a.compareTo(b);
    }
}
