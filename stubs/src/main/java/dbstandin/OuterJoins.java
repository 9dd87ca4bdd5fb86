// Stand-in for the database server's old outer-join syntax (host): a query whose WHERE marks a
// table's columns with (+) is rewritten with that table LEFT OUTER JOINed ON those conditions,
// which H2 runs. Subqueries and each branch of a UNION are rewritten the same way.
// (JSqlParser 4.9 was tried first: it refuses (+) inside function arguments, as in NVL(i.x(+), ' ').)
package dbstandin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class OuterJoins
{
  private static final String[] ENDS = { "group", "order", "connect", "start", "having", "for", "union", "intersect", "minus" };

  static String rewrite(String sql)
  {
    String s = sql.replaceAll("\\(\\s*\\+\\s*\\)", "(+)");
    if (s.indexOf("(+)") < 0)
      return sql;
    // subqueries first
    int[] d = Sql.depths(s);
    StringBuilder out = new StringBuilder();
    for (int i = 0; i < s.length(); i++)
    {
      char c = s.charAt(i);
      if (c == '(' && d[i] == 0 && !s.startsWith("(+)", i))
      {
        int close = i + 1;
        while (close < s.length() && !(s.charAt(close) == ')' && d[close] == 0))
          close++;
        String inner = s.substring(i + 1, Math.min(close, s.length()));
        if (Sql.first(inner).equals("select") && inner.indexOf("(+)") >= 0)
          inner = rewrite(inner);
        out.append('(').append(inner).append(close < s.length() ? ")" : "");
        i = close;
      }
      else
        out.append(c);
    }
    s = out.toString();
    // each branch of a set operation
    for (String op : new String[] { "union", "intersect", "minus" })
    {
      int at = Sql.word(s, op, 0);
      if (at > 0)
        return level(s.substring(0, at)) + s.substring(at, at + op.length()) + " " + rewrite(s.substring(at + op.length()));
    }
    return level(s);
  }

  /** Rewrites the (+) conditions of one query level (its subqueries done). */
  private static String level(String s)
  {
    int from = Sql.word(s, "from", 0);
    int where = Sql.word(s, "where", Math.max(from, 0));
    if (from < 0 || where < 0 || !topLevelMark(s.substring(where)))
      return s;
    int end = s.length();
    for (String w : ENDS)
    {
      int at = Sql.word(s, w, where);
      if (at >= 0 && at < end)
        end = at;
    }
    // the tables by alias
    Map tables = new LinkedHashMap();
    for (Object o : Sql.split(s.substring(from + 4, where), ','))
    {
      String item = ((String) o).trim();
      String[] words = item.split("\\s+");
      String alias = words[words.length - 1];
      if (words.length == 1)
        alias = alias.substring(alias.lastIndexOf('.') + 1);
      tables.put(alias.toLowerCase(), item);
    }
    // the conditions, those with (+) by the table they make optional
    List kept = new ArrayList();
    Map on = new LinkedHashMap();
    for (Object o : conjuncts(s.substring(where + 5, end)))
    {
      String cond = ((String) o).trim();
      String optional = marked(cond);
      if (optional == null || !tables.containsKey(optional))
      {
        kept.add(cond);
        continue;
      }
      List conds = (List) on.get(optional);
      if (conds == null)
        on.put(optional, conds = new ArrayList());
      conds.add(cond.replace("(+)", ""));
    }
    // the required tables, then each optional one once the tables its conditions name are in
    StringBuilder joined = new StringBuilder();
    List placed = new ArrayList();
    for (Object a : tables.keySet())
      if (!on.containsKey(a))
      {
        joined.append(placed.isEmpty() ? "" : " cross join ").append(tables.get(a));
        placed.add(a);
      }
    List waiting = new ArrayList(on.keySet());
    while (!waiting.isEmpty())
    {
      Object next = waiting.get(0);
      for (Object a : waiting)
        if (ready((List) on.get(a), a, tables.keySet(), placed))
        {
          next = a;
          break;
        }
      waiting.remove(next);
      joined.append(placed.isEmpty() ? "" : " left outer join ").append(tables.get(next));
      if (!placed.isEmpty())
        joined.append(" on ").append(String.join(" and ", (List) on.get(next)));
      else
        kept.addAll((List) on.get(next));
      placed.add(next);
    }
    return s.substring(0, from) + "from " + joined + (kept.isEmpty() ? " " : " where " + String.join(" and ", kept) + " ")
           + s.substring(end);
  }

  private static boolean topLevelMark(String s)
  {
    int[] d = Sql.depths(s);
    for (int i = s.indexOf("(+)"); i >= 0; i = s.indexOf("(+)", i + 1))
      if (d[i] >= 0)
        return true;
    return false;
  }

  /** Whether the conditions name no table (other than the own) that is not placed yet. */
  private static boolean ready(List conds, Object self, java.util.Set aliases, List placed)
  {
    String text = String.join(" ", conds).toLowerCase();
    for (Object a : aliases)
      if (!a.equals(self) && !placed.contains(a) && text.matches("(?s).*\\b" + java.util.regex.Pattern.quote((String) a) + "\\..*"))
        return false;
    return true;
  }

  /** The alias of the column marked (+) in the condition, lower case, or null. */
  private static String marked(String cond)
  {
    int at = cond.indexOf("(+)");
    if (at < 0)
      return null;
    int i = at;
    while (i > 0 && Character.isWhitespace(cond.charAt(i - 1)))
      i--;
    int endCol = i;
    while (i > 0 && (Sql.part(cond.charAt(i - 1)) || cond.charAt(i - 1) == '.' || cond.charAt(i - 1) == '"'))
      i--;
    String col = cond.substring(i, endCol).replace("\"", "");
    int dot = col.lastIndexOf('.');
    if (dot < 0)
      return null;
    String qual = col.substring(0, dot);
    return qual.substring(qual.lastIndexOf('.') + 1).toLowerCase();
  }

  /** The conditions joined by top-level AND (the AND of a BETWEEN kept with it). */
  private static List conjuncts(String where)
  {
    List parts = new ArrayList();
    int[] d = Sql.depths(where);
    String lower = where.toLowerCase();
    int start = 0;
    int between = 0;
    for (int i = 0; i < where.length(); i++)
    {
      if (d[i] != 0 || (i > 0 && Sql.part(where.charAt(i - 1))))
        continue;
      if (lower.startsWith("between", i) && (i + 7 >= where.length() || !Sql.part(where.charAt(i + 7))))
        between++;
      else if (lower.startsWith("and", i) && (i + 3 >= where.length() || !Sql.part(where.charAt(i + 3))))
      {
        if (between > 0)
          between--;
        else
        {
          parts.add(where.substring(start, i));
          start = i + 3;
        }
      }
    }
    parts.add(where.substring(start));
    return parts;
  }
}
