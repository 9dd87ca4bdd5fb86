// Stand-in for the database package dbms_scheduler (host): jobs, schedules, chains with their
// steps and rules, kept in the scheduler's views (all_scheduler_*); enable, disable and
// set_attribute change the row of the object named, in whichever of those views holds it.
package dbstandin.pkg;

import java.sql.SQLException;

import dbstandin.Call;

public class DbmsScheduler
{
  /** The views of named objects: view, its name column, its owner column (null: none). */
  private static final String[][] OBJECTS = { { "all_scheduler_jobs", "job_name", "owner" },
                                              { "all_scheduler_programs", "program_name", "owner" },
                                              { "all_scheduler_chains", "chain_name", "owner" },
                                              { "all_scheduler_schedules", "schedule_name", "owner" },
                                              { "all_scheduler_windows", "window_name", null },
                                              { "all_scheduler_window_groups", "window_group_name", null } };

  /** resolve_name(name, owner, part): of owner.name, 1 the owner (the default one when the name has none), 2 the name. */
  public static String resolveName(String name, String owner, int part)
  {
    if (name == null)
      return null;
    String[] parts = name.replace("\"", "").split("\\.");
    if (part == 1)
      return (parts.length > 1) ? parts[0] : owner;
    return parts[parts.length - 1];
  }

  /** create_job(job_name, job_type, job_action, number_of_arguments, start_date, repeat_interval, end_date, job_class, enabled, auto_drop, comments). */
  public static void create_job(Call c) throws SQLException
  {
    String[] job = c.ownerAndName(c.str(1, "job_name"));
    exists(c, "all_scheduler_jobs", "job_name", job, false);
    c.update("insert into all_scheduler_jobs (owner, job_name, job_type, job_action, number_of_arguments, start_date, repeat_interval, "
             + "end_date, job_class, enabled, auto_drop, comments) values (?, ?, ?, ?, ?, coalesce(?, current_timestamp), ?, ?, ?, ?, ?, ?)",
             job[0], job[1], c.str(2, "job_type"), c.str(3, "job_action"), c.has(4, "number_of_arguments") ? c.num(4, "number_of_arguments")
             : Integer.valueOf(0), c.obj(5, "start_date"), c.str(6, "repeat_interval"), c.obj(7, "end_date"),
             c.has(8, "job_class") ? c.str(8, "job_class") : "DEFAULT_JOB_CLASS", bool(c.bool(9, "enabled", false)),
             bool(c.bool(10, "auto_drop", true)), c.str(11, "comments"));
  }

  /** create_schedule(schedule_name, start_date, repeat_interval, end_date, comments). */
  public static void create_schedule(Call c) throws SQLException
  {
    String[] s = c.ownerAndName(c.str(1, "schedule_name"));
    exists(c, "all_scheduler_schedules", "schedule_name", s, false);
    c.update("insert into all_scheduler_schedules (owner, schedule_name, schedule_type, start_date, repeat_interval, end_date, comments) "
             + "values (?, ?, 'CALENDAR', ?, ?, ?, ?)", s[0], s[1], c.obj(2, "start_date"), c.str(3, "repeat_interval"),
             c.obj(4, "end_date"), c.str(5, "comments"));
  }

  /** create_event_schedule(schedule_name, start_date, event_condition, queue_spec, end_date, comments). */
  public static void create_event_schedule(Call c) throws SQLException
  {
    String[] s = c.ownerAndName(c.str(1, "schedule_name"));
    exists(c, "all_scheduler_schedules", "schedule_name", s, false);
    String[] queue = (c.str(4, "queue_spec") == null) ? new String[2] : c.ownerAndName(c.str(4, "queue_spec").split(",")[0]);
    c.update("insert into all_scheduler_schedules (owner, schedule_name, schedule_type, start_date, event_queue_owner, event_queue_name, "
             + "event_condition, end_date, comments) values (?, ?, 'EVENT', ?, ?, ?, ?, ?, ?)", s[0], s[1], c.obj(2, "start_date"),
             queue[0], queue[1], c.str(3, "event_condition"), c.obj(5, "end_date"), c.str(6, "comments"));
  }

  /** drop_schedule(schedule_name, force): refused while a job uses it, unless forced. */
  public static void drop_schedule(Call c) throws SQLException
  {
    String[] s = exists(c, "all_scheduler_schedules", "schedule_name", c.ownerAndName(c.str(1, "schedule_name")), true);
    if (!c.bool(2, "force", false)
        && !c.value("select count(*) from all_scheduler_jobs where schedule_owner = ? and schedule_name = ?", s[0], s[1]).toString().equals("0"))
      throw new SQLException("ORA-27479: Cannot drop \"" + s[0] + "." + s[1] + "\" because other objects depend on it", "42000", 27479);
    c.update("delete from all_scheduler_schedules where owner = ? and schedule_name = ?", s[0], s[1]);
  }

  /** create_chain(chain_name, rule_set_name, evaluation_interval, comments): disabled. */
  public static void create_chain(Call c) throws SQLException
  {
    String[] ch = c.ownerAndName(c.str(1, "chain_name"));
    exists(c, "all_scheduler_chains", "chain_name", ch, false);
    // rule_set_name and evaluation_interval are not read, so the chain keeps neither, unlike in
    // the real package.
    c.update("insert into all_scheduler_chains (owner, chain_name, number_of_rules, number_of_steps, enabled, comments) "
             + "values (?, ?, 0, 0, 'FALSE', ?)", ch[0], ch[1], c.str(4, "comments"));
  }

  /** drop_chain(chain_name, force): with its steps and rules. */
  public static void drop_chain(Call c) throws SQLException
  {
    String[] ch = exists(c, "all_scheduler_chains", "chain_name", c.ownerAndName(c.str(1, "chain_name")), true);
    if (!c.bool(2, "force", false)
        && !c.value("select count(*) from all_scheduler_jobs where program_owner = ? and program_name = ? and job_type = 'CHAIN'",
                    ch[0], ch[1]).toString().equals("0"))
      throw new SQLException("ORA-27479: Cannot drop \"" + ch[0] + "." + ch[1] + "\" because other objects depend on it", "42000", 27479);
    for (String view : new String[] { "all_scheduler_chain_rules", "all_scheduler_chain_steps", "all_scheduler_chains" })
      c.update("delete from " + view + " where owner = ? and chain_name = ?", ch[0], ch[1]);
  }

  /** define_chain_step(chain_name, step_name, program_name). */
  public static void define_chain_step(Call c) throws SQLException
  {
    String[] ch = chain(c);
    String[] program = c.ownerAndName(c.str(3, "program_name"));
    step(c, ch, c.str(2, "step_name").toUpperCase(), "PROGRAM", program[0], program[1], null, null);
  }

  /** define_chain_event_step(chain_name, step_name, event_schedule_name). */
  public static void define_chain_event_step(Call c) throws SQLException
  {
    String[] ch = chain(c);
    String[] schedule = c.has(3, "event_schedule_name") ? c.ownerAndName(c.str(3, "event_schedule_name")) : new String[2];
    step(c, ch, c.str(2, "step_name").toUpperCase(), "EVENT_SCHEDULE", null, null, schedule[0], schedule[1]);
  }

  private static void step(Call c, String[] ch, String step, String type, String programOwner, String program, String scheduleOwner,
                           String schedule) throws SQLException
  {
    c.update("delete from all_scheduler_chain_steps where owner = ? and chain_name = ? and step_name = ?", ch[0], ch[1], step);
    c.update("insert into all_scheduler_chain_steps (owner, chain_name, step_name, program_owner, program_name, event_schedule_owner, "
             + "event_schedule_name, skip, pause, step_type) values (?, ?, ?, ?, ?, ?, ?, 'FALSE', 'FALSE', ?)", ch[0], ch[1], step,
             programOwner, program, scheduleOwner, schedule, type);
    counts(c, ch);
  }

  /** drop_chain_step(chain_name, step_name, force). */
  public static void drop_chain_step(Call c) throws SQLException
  {
    String[] ch = chain(c);
    for (String step : c.str(2, "step_name").toUpperCase().split("\\s*,\\s*"))
      if (c.update("delete from all_scheduler_chain_steps where owner = ? and chain_name = ? and step_name = ?", ch[0], ch[1], step) == 0)
        throw new SQLException("ORA-27476: \"" + step + "\" does not exist", "42000", 27476);
    counts(c, ch);
  }

  /** alter_chain(chain_name, step_name, attribute, value): a step's skip or pause. */
  public static void alter_chain(Call c) throws SQLException
  {
    String[] ch = chain(c);
    String attribute = c.str(3, "attribute").toLowerCase();
    if (!attribute.equals("skip") && !attribute.equals("pause"))
      throw new SQLException("ORA-27469: " + attribute + " is not a valid chain step attribute", "42000", 27469);
    for (String step : c.str(2, "step_name").toUpperCase().split("\\s*,\\s*"))
      c.update("update all_scheduler_chain_steps set " + attribute + " = ? where owner = ? and chain_name = ? and step_name = ?",
               bool(c.bool(4, "value", false)), ch[0], ch[1], step);
  }

  /** define_chain_rule(chain_name, condition, action, rule_name, comments). */
  public static void define_chain_rule(Call c) throws SQLException
  {
    String[] ch = chain(c);
    String rule = c.has(4, "rule_name") && c.obj(4, "rule_name") != null ? c.str(4, "rule_name").toUpperCase()
                  : "SCHED_RULE$" + c.value("select count(*) + 1 from all_scheduler_chain_rules");
    c.update("delete from all_scheduler_chain_rules where owner = ? and chain_name = ? and rule_name = ?", ch[0], ch[1], rule);
    c.update("insert into all_scheduler_chain_rules (owner, chain_name, rule_owner, rule_name, condition, action, comments) "
             + "values (?, ?, ?, ?, ?, ?, ?)", ch[0], ch[1], ch[0], rule, c.str(2, "condition"), c.str(3, "action"), c.str(5, "comments"));
    counts(c, ch);
  }

  /** drop_chain_rule(chain_name, rule_name, force). */
  public static void drop_chain_rule(Call c) throws SQLException
  {
    String[] ch = chain(c);
    String rule = c.ownerAndName(c.str(2, "rule_name"))[1];
    if (c.update("delete from all_scheduler_chain_rules where owner = ? and chain_name = ? and rule_name = ?", ch[0], ch[1], rule) == 0)
      throw new SQLException("ORA-27476: \"" + rule + "\" does not exist", "42000", 27476);
    counts(c, ch);
  }

  private static void counts(Call c, String[] ch) throws SQLException
  {
    c.update("update all_scheduler_chains set number_of_steps = (select count(*) from all_scheduler_chain_steps where owner = ? and "
             + "chain_name = ?), number_of_rules = (select count(*) from all_scheduler_chain_rules where owner = ? and chain_name = ?) "
             + "where owner = ? and chain_name = ?", ch[0], ch[1], ch[0], ch[1], ch[0], ch[1]);
  }

  private static String[] chain(Call c) throws SQLException
  {
    return exists(c, "all_scheduler_chains", "chain_name", c.ownerAndName(c.str(1, "chain_name")), true);
  }

  /** enable(name): the objects named (a comma list) enabled, in whichever view holds each. */
  public static void enable(Call c) throws SQLException
  {
    set(c, c.str(1, "name"), "enabled", "TRUE");
  }

  public static void disable(Call c) throws SQLException
  {
    set(c, c.str(1, "name"), "enabled", "FALSE");
  }

  /** set_attribute(name, attribute, value[, value2]): the attribute's column of the object's row. */
  public static void set_attribute(Call c) throws SQLException
  {
    // value2 is never read here, although the real package uses it for attributes that take two
    // values.
    Object value = c.obj(3, "value");
    set(c, c.str(1, "name"), c.str(2, "attribute"), (value instanceof Boolean) ? bool(((Boolean) value).booleanValue()) : value);
  }

  public static void set_attribute_null(Call c) throws SQLException
  {
    set(c, c.str(1, "name"), c.str(2, "attribute"), null);
  }

  private static void set(Call c, String names, String attribute, Object value) throws SQLException
  {
    for (String name : names.split("\\s*,\\s*"))
    {
      String[] n = c.ownerAndName(name);
      int done = 0;
      for (int i = 0; i < OBJECTS.length && done == 0; i++)
      {
        if (c.value("select count(*) from information_schema.columns where table_name = ? and column_name = ?", OBJECTS[i][0].toUpperCase(),
                    attribute.toUpperCase()).toString().equals("0"))
          continue;
        done = (OBJECTS[i][2] == null)
               ? c.update("update " + OBJECTS[i][0] + " set " + attribute + " = ? where " + OBJECTS[i][1] + " = ?", value, n[1])
               : c.update("update " + OBJECTS[i][0] + " set " + attribute + " = ? where " + OBJECTS[i][2] + " = ? and " + OBJECTS[i][1] + " = ?",
                          value, n[0], n[1]);
      }
      if (done == 0)
        throw new SQLException("ORA-27476: \"" + n[0] + "." + n[1] + "\" does not exist or has no attribute " + attribute, "42000", 27476);
    }
  }

  /** The object's owner and name; it must exist (or, for a new one, must not). */
  private static String[] exists(Call c, String view, String column, String[] name, boolean must) throws SQLException
  {
    boolean found = !c.value("select count(*) from " + view + " where owner = ? and " + column + " = ?", name[0], name[1]).toString().equals("0");
    if (must && !found)
      throw new SQLException("ORA-27476: \"" + name[0] + "." + name[1] + "\" does not exist", "42000", 27476);
    if (!must && found)
      throw new SQLException("ORA-27477: \"" + name[0] + "." + name[1] + "\" already exists", "42000", 27477);
    return name;
  }

  /**
   * analyze_chain(chain_name, rules, step types, links OUT): the links of a stored chain, one a
   * rule's condition step (BEGIN for TRUE) to each step its action starts (or END), as
   * SCHEDULER$_CHAIN_LINK values: first step and type, second step and type, rule name and owner,
   * action type.
   */
  public static void analyze_chain(Call c) throws SQLException
  {
    if (c.str(1, "chain_name") == null)
      throw new SQLException("the stand-in's analyze_chain analyzes stored chains only (a chain name)");
    String[] ch = c.ownerAndName(c.str(1, "chain_name"));
    java.util.Map types = new java.util.LinkedHashMap();
    java.sql.ResultSet steps = c.query("select step_name, step_type from all_scheduler_chain_steps where owner = ? and chain_name = ?",
                                       ch[0], ch[1]);
    while (steps.next())
      types.put(steps.getString(1).toUpperCase(), steps.getString(2));
    steps.getStatement().close();
    java.util.List links = new java.util.ArrayList();
    java.sql.ResultSet rules = c.query("select rule_name, rule_owner, condition, action from all_scheduler_chain_rules where owner = ? "
                                       + "and chain_name = ? order by rule_name", ch[0], ch[1]);
    while (rules.next())
    {
      String condition = dbstandin.Values.text(rules.getObject(3)).toUpperCase();
      String[] action = rules.getString(4).trim().toUpperCase().split("[\\s,]+");
      java.util.List from = new java.util.ArrayList();
      for (Object step : types.keySet())
        if (java.util.regex.Pattern.compile("(?<![\\w$#])" + java.util.regex.Pattern.quote((String) step) + "(?![\\w$#])").matcher(condition).find())
          from.add(step);
      if (from.isEmpty())
        from.add("BEGIN");
      for (Object first : from)
        for (int i = action[0].equals("END") ? 0 : 1; i < action.length; i++)
        {
          String second = action[0].equals("END") ? "END" : action[i];
          links.add(new oracle.sql.STRUCT((java.sql.Struct) proxy(java.sql.Struct.class, "getAttributes", new Object[] {
            first, first.equals("BEGIN") ? "BEGIN" : types.get(first), second, second.equals("END") ? "END" : types.get(second),
            rules.getString(1), rules.getString(2), action[0] })));
          if (action[0].equals("END"))
            break;
        }
    }
    rules.getStatement().close();
    c.out(4, "chain_links", proxy(java.sql.Array.class, "getArray", links.toArray()));
  }

  /** A value of the interface that answers the one method with the value (and nothing else). */
  private static Object proxy(Class type, final String method, final Object value)
  {
    return java.lang.reflect.Proxy.newProxyInstance(DbmsScheduler.class.getClassLoader(), new Class[] { type },
      new java.lang.reflect.InvocationHandler()
      {
        public Object invoke(Object p, java.lang.reflect.Method m, Object[] args)
        {
          return m.getName().equals(method) ? value : null;
        }
      });
  }

  private static String bool(boolean b)
  {
    return b ? "TRUE" : "FALSE";
  }
}
