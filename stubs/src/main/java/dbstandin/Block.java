// Stand-in for the database server's PL/SQL engine (host): runs a block (begin ... end; or
// declare ... begin ... end;) as the calls of the stand-in's package procedures it names, one
// class per package in dbstandin.pkg, with the block's bind markers bound in order (IN and OUT).
// Assignments, DML, commit, execute immediate, nested plain blocks, IF / ELSIF / ELSE, WHILE and
// LOOP with EXIT [WHEN] run as well (a condition is H2's, with the block's variables, their record
// fields and the packages' constants bound); a block holding more logic than that (cursors, FOR
// loops, CASE, a nested block's handlers) is given whole to the block() procedure of the package
// it names.
package dbstandin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class Block
{
  /** Where an OUT value goes: a bind marker or a variable of the block. */
  interface Target
  {
    void set(Object value);
  }

  private static final Pattern MARKER = Pattern.compile("\\?(\\d+)");
  private static final Pattern NAME = Pattern.compile("[A-Za-z_][\\w$#]*");
  private static final Pattern CALL = Pattern.compile("([A-Za-z_][\\w$#]*(?:\\s*\\.\\s*[A-Za-z_][\\w$#]*)*)\\s*(?:\\((.*)\\))?", Pattern.DOTALL);
  private static final Pattern ASSIGN = Pattern.compile("(\\?\\d+|[A-Za-z_][\\w$#]*)\\s*:=\\s*(.*)", Pattern.DOTALL);
  private static final Pattern ELEMENT = Pattern.compile("([A-Za-z_][\\w$#]*)\\s*(?:\\.\\s*([A-Za-z_][\\w$#]*)|\\((.+?)\\))\\s*:=\\s*(.*)", Pattern.DOTALL);
  private static final Pattern NAMED = Pattern.compile("\\s*([A-Za-z_][\\w$#]*)\\s*=>\\s*(.*)", Pattern.DOTALL);
  private static final Pattern DECL = Pattern.compile("\\s*([A-Za-z_][\\w$#]*)\\s+(?:constant\\s+)?(.+?)(?:(?::=|\\bdefault\\b)\\s*(.*))?",
                                                      Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
  private static final Pattern NUMBER = Pattern.compile("[-+]?\\d+(\\.\\d*)?([eE][-+]?\\d+)?");
  /** First words of statements that are more than calls. */
  private static final String[] LOGIC = { "if", "for", "loop", "while", "open", "fetch", "close", "case", "begin",
                                          "declare", "exit", "goto", "raise", "return", "forall" };

  private final Connection m_conn;
  private final String m_text;
  private final Map m_in;
  private final Map m_outTypes;
  private final Map m_outs;
  private final Map m_vars = new HashMap();
  /** The variables declared of a character type: a RAW put in one becomes its upper-case hex. */
  private final java.util.Set m_texts = new java.util.HashSet();

  Block(Connection conn, String sql, Map in, Map outTypes, Map outs)
  {
    m_conn = conn;
    String call = escapedCall(sql);
    m_text = numbered(Sql.stripComments(call != null ? call : sql).trim());
    m_in = in;
    m_outTypes = outTypes;
    m_outs = outs;
  }

  static boolean isBlock(String sql)
  {
    String w = Sql.first(Sql.stripComments(sql));
    return w.equals("begin") || w.equals("declare") || escapedCall(sql) != null;
  }

  private static final Pattern ESCAPED_CALL = Pattern.compile("\\s*\\{\\s*(\\?\\s*=\\s*)?call\\s+(([\\w$#]+)\\s*\\.\\s*[\\w$#.]+.*?)\\}\\s*",
                                                              Pattern.DOTALL | Pattern.CASE_INSENSITIVE);

  /** The block for a driver call {call pkg.proc(...)} or {? = call pkg.func(...)} of a stand-in package, or null. */
  private static String escapedCall(String sql)
  {
    Matcher m = ESCAPED_CALL.matcher(sql);
    if (!m.matches() || (packageClass(m.group(3)) == null && !m.group(3).equalsIgnoreCase("sys")
                         && !m.group(3).equalsIgnoreCase("dbsnmp")))
      return null;
    return "begin " + (m.group(1) != null ? "? := " : "") + m.group(2) + "; end;";
  }

  /** The text with each bind marker ? numbered in order (?1, ?2, ...). */
  private static String numbered(String s)
  {
    StringBuilder out = new StringBuilder();
    int[] d = Sql.depths(s);
    int n = 0;
    for (int i = 0; i < s.length(); i++)
    {
      out.append(s.charAt(i));
      if (s.charAt(i) == '?' && d[i] >= 0)
        out.append(++n);
    }
    return out.toString();
  }

  void run() throws SQLException
  {
    String t = m_text;
    int begin = Sql.word(t, "begin", 0);
    int end = t.toLowerCase().lastIndexOf("end");
    List body = flow(plain(Sql.split(t.substring(begin + "begin".length(), end), ';')));
    if (body == null)
    {
      wholeBlock();
      return;
    }
    if (Sql.first(t).equals("declare"))
      for (Object d : Sql.split(t.substring("declare".length(), begin), ';'))
        declare((String) d);
    // The result of running the body is dropped, so an EXIT outside any loop just ends the block
    // here, where Oracle rejects such a block at compile time.
    run(body);
  }

  /** What running statements comes to: on to the next, out of the loop (EXIT), or the block's end (its exception handlers). */
  private static final int NEXT = 0, EXIT = 1, END = 2;

  /**
   * The statements as the block's flow: a statement, {"exit", condition or null}, {"if", [condition or null (ELSE),
   * statements]...} or {"loop", condition or null (a plain LOOP), statements}; null when the block holds other logic.
   */
  private static List flow(List stmts) throws SQLException
  {
    List items = new ArrayList();
    for (Object o : stmts)
    {
      String s = ((String) o).trim();
      // the heads before the statement that ends at the ';': IF c THEN, ELSIF c THEN, ELSE, WHILE c LOOP, LOOP
      for (String w = Sql.first(s); w.matches("if|elsif|while|else|loop"); w = Sql.first(s))
      {
        int at = w.matches("else|loop") ? w.length() : Sql.word(s, w.equals("while") ? "loop" : "then", 0);
        if (at < 0)
          return null;
        items.add(new String[] { w, w.matches("else|loop") ? null : s.substring(w.length(), at) });
        s = s.substring(w.matches("else|loop") ? at : at + 4).trim();
      }
      String w = Sql.first(s);
      if (s.toLowerCase().matches("end\\s+(if|loop)"))
        items.add(new String[] { "end", null });
      else if (w.equals("exit"))
        items.add(new String[] { "exit", (Sql.word(s, "when", 0) < 0) ? null : s.substring(Sql.word(s, "when", 0) + 4) });
      else if (java.util.Arrays.asList(LOGIC).contains(w))
        return null;
      else
        items.add(s);
      if (w.equals("exception"))
        break;
    }
    int[] at = new int[1];
    List body = tree(items, at);
    if (at[0] < items.size())
      throw new SQLException("the stand-in cannot read the block: " + ((String[]) items.get(at[0]))[0] + " without its IF or LOOP");
    return body;
  }

  /** The flow from the item at the cursor up to the END, ELSE or ELSIF that closes it (the cursor left there). */
  private static List tree(List items, int[] at) throws SQLException
  {
    List nodes = new ArrayList();
    while (at[0] < items.size())
    {
      if (!(items.get(at[0]) instanceof String[]))
      {
        nodes.add(items.get(at[0]++));
        continue;
      }
      String[] head = (String[]) items.get(at[0]);
      if (head[0].matches("end|else|elsif"))
        return nodes;
      at[0]++;
      if (head[0].equals("exit"))
        nodes.add(head);
      else if (head[0].equals("if"))
      {
        List branches = new ArrayList();
        for (String[] next = head; !next[0].equals("end"); next = closing(items, at))
        {
          branches.add(next[0].equals("else") ? null : next[1]);
          branches.add(tree(items, at));
        }
        nodes.add(new Object[] { "if", branches });
      }
      else
      {
        List body = tree(items, at);
        closing(items, at);
        nodes.add(new Object[] { "loop", head[1], body });
      }
    }
    return nodes;
  }

  /** The END, ELSE or ELSIF at the cursor (the cursor past it). */
  private static String[] closing(List items, int[] at) throws SQLException
  {
    if (at[0] >= items.size())
      throw new SQLException("the stand-in cannot read the block: an IF or LOOP without its END");
    return (String[]) items.get(at[0]++);
  }

  /** Runs the flow's statements, as its IFs choose and its loops repeat them. */
  private int run(List flow) throws SQLException
  {
    for (Object node : flow)
    {
      int done = NEXT;
      if (node instanceof String)
        done = statement(((String) node).trim()) ? NEXT : END;
      else if (node instanceof String[])
        done = (((String[]) node)[1] == null || holds(((String[]) node)[1])) ? EXIT : NEXT;
      else if (((Object[]) node)[0].equals("if"))
      {
        List branches = (List) ((Object[]) node)[1];
        for (int i = 0; i < branches.size(); i += 2)
          if (branches.get(i) == null || holds((String) branches.get(i)))
          {
            done = run((List) branches.get(i + 1));
            break;
          }
      }
      else
      {
        Object[] loop = (Object[]) node;
        while (done == NEXT && (loop[1] == null || holds((String) loop[1])))
          done = run((List) loop[2]);
        done = (done == EXIT) ? NEXT : done;
      }
      if (done != NEXT)
        return done;
    }
    return NEXT;
  }

  /** Whether the condition holds (H2 answers it, the block's values bound); NULL does not. */
  private boolean holds(String condition) throws SQLException
  {
    Object v = sql("select case when " + condition + " then 1 else 0 end from dual", null);
    return v != null && ((Number) v).intValue() == 1;
  }

  /**
   * The statements with each nested plain block (BEGIN ... END; with no DECLARE or EXCEPTION) run as its own statements;
   * a nested block with exception handlers stays as it is (its BEGIN taken as logic).
   */
  private static List plain(List stmts)
  {
    List out = new ArrayList();
    int depth = 0;
    for (Object o : stmts)
    {
      String s = (String) o;
      while (Sql.first(s).equals("begin"))
      {
        s = s.trim().substring("begin".length());
        depth++;
      }
      if (depth > 0 && Sql.first(s).equals("exception"))
        return stmts;
      if (depth > 0 && Sql.first(s).equals("end") && !s.trim().toLowerCase().matches("end\\s+(if|loop)"))
        depth--;
      else
        out.add(s);
    }
    return out;
  }

  private void declare(String decl) throws SQLException
  {
    if (decl.trim().length() == 0)
      return;
    Matcher m = DECL.matcher(decl);
    if (!m.matches())
      throw new SQLException("the stand-in cannot read the declaration: " + decl);
    if (character(m.group(2).trim()))
      m_texts.add(m.group(1).toLowerCase());
    target(m.group(1)).set((m.group(3) == null) ? null : eval(m.group(3)));
  }

  /** Whether the declared type (a type, or table.column%type) is a character type. */
  private boolean character(String type) throws SQLException
  {
    String[] col = type.toLowerCase().replaceAll("\\s", "").split("%type")[0].split("\\.");
    if (type.toLowerCase().endsWith("%type") && col.length >= 2)
      type = Values.text(Call.first(Runner.raw(m_conn), "select data_type from information_schema.columns where lower(table_name) = ? "
                                    + "and lower(column_name) = ? and lower(table_schema) = coalesce(?, lower(table_schema))",
                                    col[col.length - 2], col[col.length - 1], (col.length > 2) ? col[0] : null));
    return type != null && type.toLowerCase().matches("(n?var)?char.*|character.*");
  }

  /** Runs one statement of the body; false at the block's exception handlers, which end it. */
  private boolean statement(String s) throws SQLException
  {
    String w = Sql.first(s);
    if (s.length() == 0 || w.equals("null"))
      return true;
    // Reaching the EXCEPTION section ends the body and its handlers never run, so an error thrown
    // by an earlier statement leaves the block as a SQLException, where Oracle would pass it to a
    // matching handler.
    if (w.equals("exception"))
      return false;
    if (w.equals("commit") || w.equals("rollback"))
    {
      // With auto-commit on, the driver has already committed each earlier statement, so a
      // ROLLBACK here undoes nothing, where Oracle undoes the block's uncommitted changes.
      if (!m_conn.getAutoCommit())
      {
        if (w.equals("commit"))
          m_conn.commit();
        else
          m_conn.rollback();
      }
      return true;
    }
    if (w.equals("insert") || w.equals("update") || w.equals("delete") || w.equals("merge"))
    {
      sql(s, null);
      return true;
    }
    if (w.equals("select"))
    {
      selectInto(s);
      return true;
    }
    if (w.equals("execute"))
    {
      String text = Values.text(eval(s.trim().substring("execute".length()).trim().substring("immediate".length())));
      java.sql.Statement stmt = m_conn.createStatement();
      try
      {
        stmt.execute(text);
      }
      finally
      {
        stmt.close();
      }
      return true;
    }
    // an element of a collection (v(1) := ...) or a field of a record (v.f := ...): the variable holds them by index or field
    Matcher el = ELEMENT.matcher(s);
    if (el.matches() && !(el.group(2) != null && packageClass(el.group(1)) != null))
    {
      Object key = (el.group(2) != null) ? el.group(2).toLowerCase() : eval(el.group(3));
      Object holder = m_vars.get(el.group(1).toLowerCase());
      if (!(holder instanceof Map))
        m_vars.put(el.group(1).toLowerCase(), holder = new java.util.TreeMap());
      ((Map) holder).put((key instanceof Number) ? (Object) Long.valueOf(((Number) key).longValue()) : key, eval(el.group(4)));
      return true;
    }
    Matcher a = ASSIGN.matcher(s);
    if (a.matches())
    {
      target(a.group(1)).set(eval(a.group(2)));
      return true;
    }
    Matcher c = CALL.matcher(s);
    if (c.matches())
    {
      call(c.group(1), c.group(2));
      return true;
    }
    throw new SQLException("the stand-in cannot run the statement: " + s);
  }

  /** Where a value for the name (a marker ?n or a variable) goes. */
  private Target target(String name)
  {
    final Matcher m = MARKER.matcher(name);
    if (m.matches())
      return new Target()
      {
        public void set(Object value)
        {
          m_outs.put(Integer.valueOf(m.group(1)), value);
        }
      };
    final String var = name.toLowerCase();
    return new Target()
    {
      public void set(Object value)
      {
        // No other declared type is applied: a value is kept as given, so a string put in a NUMBER
        // variable stays a string, where Oracle converts it to the variable's type. Only a RAW put
        // in a character variable is converted, to upper-case hex as Oracle does.
        m_vars.put(var, (value instanceof byte[] && m_texts.contains(var)) ? new oracle.sql.RAW((byte[]) value).stringValue() : value);
      }
    };
  }

  /** Calls the package procedure or function; its Call (result and arguments) after the call. */
  private Call call(String name, String argText) throws SQLException
  {
    String[] parts = name.replaceAll("\\s", "").toLowerCase().split("\\.");
    if (parts.length == 3 && (parts[0].equals("sys") || parts[0].equals("dbsnmp") || parts[0].equals("public")))
      parts = new String[] { parts[1], parts[2] };
    if (parts.length != 2)
      throw new SQLException("the stand-in has no procedure " + name);
    Method m = procedure(parts[0], parts[1]);
    if (m == null)
      throw new SQLException("the stand-in's package " + parts[0] + " has no procedure " + parts[1]);
    List args = new ArrayList();
    if (argText != null && argText.trim().length() > 0)
      for (Object p : Sql.split(argText, ','))
      {
        Call.Arg arg = new Call.Arg();
        String v = (String) p;
        Matcher named = NAMED.matcher(v);
        if (named.matches())
        {
          arg.name = named.group(1);
          v = named.group(2);
        }
        v = v.trim();
        if (MARKER.matcher(v).matches() || (NAME.matcher(v).matches() && m_vars.containsKey(v.toLowerCase())))
          arg.target = target(v);
        arg.value = eval(v);
        args.add(arg);
      }
    Call call = new Call(m_conn, parts[0] + "." + parts[1], args, m_text);
    invoke(m, call);
    return call;
  }

  private static void invoke(Method m, Call call) throws SQLException
  {
    try
    {
      m.invoke(null, new Object[] { call });
    }
    catch (InvocationTargetException e)
    {
      if (e.getCause() instanceof SQLException)
        throw (SQLException) e.getCause();
      throw new SQLException(call.name() + ": " + e.getCause(), e.getCause());
    }
    catch (IllegalAccessException e)
    {
      throw new SQLException(e);
    }
  }

  /** The package's class in dbstandin.pkg (dbms_metadata: DbmsMetadata), or null. */
  static Class packageClass(String pkg)
  {
    StringBuilder cls = new StringBuilder("dbstandin.pkg.");
    boolean upper = true;
    for (char c : pkg.toLowerCase().toCharArray())
    {
      if (c == '_' || c == '$')
        upper = true;
      else
      {
        cls.append(upper ? Character.toUpperCase(c) : c);
        upper = false;
      }
    }
    try
    {
      return Class.forName(cls.toString());
    }
    catch (ClassNotFoundException e)
    {
      return null;
    }
  }

  /** The procedure's method (static, taking a Call), or null. */
  static Method procedure(String pkg, String proc)
  {
    Class cls = packageClass(pkg);
    try
    {
      return (cls == null) ? null : cls.getMethod(proc.toLowerCase(), new Class[] { Call.class });
    }
    catch (NoSuchMethodException e)
    {
      return null;
    }
  }

  /** Gives the whole block to the block() procedure of the first package it names that has one. */
  private void wholeBlock() throws SQLException
  {
    Matcher m = Pattern.compile("([A-Za-z_][\\w$#]*)\\s*\\.\\s*[A-Za-z_][\\w$#]*\\s*\\(").matcher(m_text);
    while (m.find())
    {
      Method block = procedure(m.group(1), "block");
      if (block == null)
        continue;
      invoke(block, new Call(m_conn, m.group(1).toLowerCase() + ".block", markers(), m_text));
      return;
    }
    // a block of queries alone: the workload repository's, when it reads its views
    if (m_text.toLowerCase().indexOf("dba_hist_") >= 0)
    {
      invoke(procedure("dbms_workload_repository", "block"), new Call(m_conn, "dbms_workload_repository.block", markers(), m_text));
      return;
    }
    throw new SQLException("the stand-in cannot run the block: " + m_text);
  }

  /** Each bind marker of the block as an argument in order (its IN value, its OUT target). */
  private List markers()
  {
    List args = new ArrayList();
    Matcher mk = MARKER.matcher(m_text);
    while (mk.find())
    {
      Call.Arg arg = new Call.Arg();
      arg.value = m_in.get(Integer.valueOf(mk.group(1)));
      arg.target = target(mk.group());
      args.add(arg);
    }
    return args;
  }

  /** The value of an expression of the block. */
  private Object eval(String expr) throws SQLException
  {
    String e = expr.trim();
    Matcher mk = MARKER.matcher(e);
    if (mk.matches())
      return m_in.get(Integer.valueOf(mk.group(1)));
    if (e.length() >= 2 && e.startsWith("'") && e.endsWith("'") && e.substring(1, e.length() - 1).replace("''", "").indexOf('\'') < 0)
      return e.substring(1, e.length() - 1).replace("''", "'");
    if (NUMBER.matcher(e).matches())
      return new java.math.BigDecimal(e);
    String lower = e.toLowerCase();
    if (lower.equals("null"))
      return null;
    if (lower.equals("true") || lower.equals("false"))
      return Boolean.valueOf(lower);
    Object[] named = named(e, 0);
    if (named != null && named[1].equals(Integer.valueOf(e.length())))
      return named[0];
    Matcher c = CALL.matcher(e);
    if (c.matches() && c.group(1).indexOf('.') > 0)
    {
      String[] parts = c.group(1).replaceAll("\\s", "").toLowerCase().split("\\.");
      String pkg = parts[parts.length - 2];
      String member = parts[parts.length - 1];
      if (c.group(2) == null && constant(pkg, member) != null)
        return constant(pkg, member)[0];
      if (procedure(pkg, member) != null)
        return call(c.group(1), c.group(2)).m_result;
    }
    return sql("select " + e + " from dual", null);
  }

  private static final Pattern FIELD = Pattern.compile("\\s*\\.\\s*([A-Za-z_][\\w$#]*)");

  /**
   * The value named at the index: a variable of the block, a field of its record after it, or a constant of a stand-in
   * package (pkg.name); the value and the index past its name, or null.
   */
  private Object[] named(String text, int i) throws SQLException
  {
    Matcher nm = NAME.matcher(text).region(i, text.length());
    if (!nm.lookingAt())
      return null;
    Matcher f = FIELD.matcher(text).region(nm.end(), text.length());
    if (!m_vars.containsKey(nm.group().toLowerCase()))
    {
      Object[] constant = f.lookingAt() ? constant(nm.group(), f.group(1)) : null;
      return (constant == null) ? null : new Object[] { constant[0], Integer.valueOf(f.end()) };
    }
    Object value = m_vars.get(nm.group().toLowerCase());
    int end = nm.end();
    for (; value instanceof Map && f.lookingAt(); f.region(end, text.length()))
    {
      value = ((Map) value).get(f.group(1).toLowerCase());
      end = f.end();
    }
    return new Object[] { value, Integer.valueOf(end) };
  }

  /** The constant of the stand-in's package (its public field of the name, any case) as {value}, or null. */
  private static Object[] constant(String pkg, String member) throws SQLException
  {
    if (packageClass(pkg) != null)
      for (java.lang.reflect.Field f : packageClass(pkg).getFields())
        if (f.getName().equalsIgnoreCase(member))
          try
          {
            return new Object[] { f.get(null) };
          }
          catch (IllegalAccessException x)
          {
            throw new SQLException(x);
          }
    return null;
  }

  /**
   * Runs the statement on H2 with its markers and variables bound; a query's first value, or for
   * a SELECT ... INTO the row's values set into the targets.
   */
  private Object sql(String text, List into) throws SQLException
  {
    List binds = new ArrayList();
    StringBuilder out = new StringBuilder();
    int[] d = Sql.depths(text);
    Object[] named;
    for (int i = 0; i < text.length(); )
    {
      Matcher mk = MARKER.matcher(text).region(i, text.length());
      Matcher nm = NAME.matcher(text).region(i, text.length());
      if (d[i] >= 0 && mk.lookingAt())
      {
        binds.add(m_in.get(Integer.valueOf(mk.group(1))));
        out.append('?');
        i = mk.end();
      }
      else if (d[i] >= 0 && (i == 0 || !Sql.part(text.charAt(i - 1))) && text.charAt(Math.max(0, i - 1)) != '.'
               && (named = named(text, i)) != null)
      {
        binds.add(named[0]);
        out.append('?');
        i = ((Integer) named[1]).intValue();
      }
      else if (nm.lookingAt() && (i == 0 || !Sql.part(text.charAt(i - 1))))
      {
        out.append(nm.group());
        i = nm.end();
      }
      else
        out.append(text.charAt(i++));
    }
    PreparedStatement stmt = Call.bind(m_conn.prepareStatement(out.toString()), binds.toArray());
    try
    {
      if (!Sql.first(text).equals("select"))
        return Integer.valueOf(stmt.executeUpdate());
      ResultSet rs = stmt.executeQuery();
      if (!rs.next())
      {
        if (into != null)
          throw new SQLException("no data found", "02000", 1403);
        return null;
      }
      // Only the first row is read, so a SELECT ... INTO that matches several rows sets its
      // targets from the first one, where Oracle raises TOO_MANY_ROWS.
      for (int i = 0; into != null && i < into.size(); i++)
        ((Target) into.get(i)).set(rs.getObject(i + 1));
      return rs.getObject(1);
    }
    finally
    {
      stmt.close();
    }
  }

  /** SELECT ... INTO targets FROM ...: the row's values set into the targets. */
  private void selectInto(String s) throws SQLException
  {
    int into = Sql.word(s, "into", 0);
    if (into < 0)
    {
      // A SELECT with no INTO is run and its result dropped, where Oracle rejects a bare query
      // inside PL/SQL.
      sql(s, null);
      return;
    }
    int from = Sql.word(s, "from", into);
    List targets = new ArrayList();
    for (Object t : Sql.split(s.substring(into + 4, from), ','))
      targets.add(target(((String) t).trim()));
    sql(s.substring(0, into) + " " + s.substring(from), targets);
  }
}
