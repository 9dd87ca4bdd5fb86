/*
 * Builds PL/SQL anonymous blocks that create, update and delete a resource manager consumer group,
 * driven by the current and original attributes held in the RsrcgrpBean's group bean. Create and
 * edit both go through getCreateEditSQL, which combines up to three parts: a pending-area block
 * with the create_consumer_group or update_consumer_group call, a block of switch-privilege grants
 * and revokes computed as a diff of selected users and roles, and a block of
 * set_initial_consumer_group calls. Parts with nothing to do produce empty strings, and non-empty
 * parts are wrapped in BEGIN/END so the result is one block or empty. Drop emits a delete only
 * when the group has no parent plans.
 */
package oracle.sysman.emo.adm.instance.rsrcgrp;

import java.util.Enumeration;
import java.util.Vector;

import oracle.sysman.emSDK.admObj.BaseAdminObject;
import oracle.sysman.emo.adm.DBObject;
import oracle.sysman.emo.adm.DBObjectSQLGenerator;
import oracle.sysman.emo.adm.instance.rsrcutil.StringUtils;

// This class generates SQL for object actions.

public class RsrcgrpSQLGenerator extends DBObjectSQLGenerator
{
    // Singleton pattern
    private static RsrcgrpSQLGenerator s_instance = null;

    /**
     * Creates the shared instance on the first call and returns that same object on every later
     * call; the generator holds no per-request state beyond the constant prefix, so all callers
     * share it.
     */
    public static RsrcgrpSQLGenerator getInstance()
    {
        if (null == s_instance)
            s_instance = new RsrcgrpSQLGenerator();
        return s_instance;
    }

    /**
     * Private so that getInstance is the only way to obtain a generator.
     */
    private RsrcgrpSQLGenerator()
    { }

    // Methods in dbms_resource_manager package start with this string
    final private String dbms_rmgr = "dbms_resource_manager.";

    private String getBeginPLSQL()
    {
        String begin_sql = "BEGIN\n";
        return begin_sql;
    }

    private String getCommitPLSQL()
    {
        String commit_sql = "COMMIT;\n";
        return commit_sql;
    }

    private String getEndPLSQL()
    {
        String end_sql = "END;";
        return end_sql;
    }

    /**
     * Joins the package prefix, the verb and a fixed suffix; for example "clear" gives
     * "dbms_resource_manager.clear_pending_area();\n".
     */
    private String pendAreaSQLcmd(String cmd /*create, submit, clear */)
    {
        String pendAreaSQL = null;
        String prefix = dbms_rmgr;
        String suffix = "_pending_area();\n";
        pendAreaSQL = prefix + cmd + suffix;
        return pendAreaSQL;
    }

    // Doubles single quotes so the text can be placed inside a SQL string literal
    private static String escapeQuotes(String text)
    {
        if (null == text)
            return null;
        // For example O'Brien becomes O''Brien, so a quote in a name stays inside one literal;
        // every user, role, group name and description written into SQL in this class passes
        // through here.
        return text.replace("'", "''");
    }

    private String getPreparePendingAreaSQL()
    {
        // Clears any existing pending area before creating a fresh one, so only this change is
        // validated and submitted; callers put this before the resource manager call and the
        // submit after it.
        return pendAreaSQLcmd("clear") + pendAreaSQLcmd("create");
    }

    private String getSubmitPendingAreaSQL()
    {
        return pendAreaSQLcmd("submit");
    }


    // Returns the UserGroup privs SQL between the current and the original Group attrs
    private String getGroupPrivsSQL(RsrcgrpGroupAttributes currentAttr, RsrcgrpGroupAttributes originalAttr, String command, boolean inBlock)
    {
        String sql = new String("");
        sql += getUserPrivsSQL(currentAttr, originalAttr, command, inBlock);
        sql += getRolePrivsSQL(currentAttr, originalAttr, command, inBlock);
        // User and role statements share one BEGIN/END only when at least one exists, so an
        // unchanged selection yields an empty string that callers test by length.
        if (0 != sql.length())
            sql = getBeginPLSQL() + sql + getEndPLSQL();
        return sql;
    }


    // Returns the UserGroup privs SQL between the current and the original Group attrs
    private String getUserPrivsSQL(RsrcgrpGroupAttributes currentAttr, RsrcgrpGroupAttributes originalAttr, String command, boolean inBlock)
    {
        String sql = new String("");
        String consumer_group = escapeQuotes(currentAttr.groupName);

        // The diff runs in two passes: revokes for original users no longer matched, then grants
        // for current users that are new or changed. Vector.contains relies on
        // RsrcgrpUserAttributes.equals, which compares all four fields, so a change to only the
        // initial group flag also makes an entry look missing; getUserIndex then finds the same
        // name by name alone.
        Vector currentUsers = currentAttr.selUsers;
        Vector originalUsers = originalAttr.selUsers;

        // orig contains; curr does not contain ==> revoke
        for (Enumeration e = originalUsers.elements();  e.hasMoreElements();)
        {
            RsrcgrpUserAttributes attr = (RsrcgrpUserAttributes)e.nextElement();
            if (!currentUsers.contains(attr))
            {
                int index = attr.getUserIndex(currentUsers); // same user, diff admin option
                // Same user name still selected: no revoke when the admin option is unchanged, or
                // when the current entry has both admin option and initial group set. Example:
                // original scott with admin option false and current scott with admin option true
                // and initial group false falls through and revokes, and the grant pass below
                // grants again with admin option true.
                if (-1 != index)
                {
                    RsrcgrpUserAttributes possibleMatch = (RsrcgrpUserAttributes)currentUsers.get(index);
                    if ((possibleMatch.adminOption.booleanValue() == attr.adminOption.booleanValue()) ||
                        (possibleMatch.adminOption && possibleMatch.initialGroup))
                    {
                        continue;
                    }
                }
                sql += "dbms_resource_manager_privs.revoke_switch_consumer_group('" + escapeQuotes(attr.user) +
                       "', " + "'" + consumer_group + "');\n";
            }
        }
        for (Enumeration e = currentUsers.elements();  e.hasMoreElements();)
        {
            RsrcgrpUserAttributes attr = (RsrcgrpUserAttributes)e.nextElement();
            // curr contains reference
            if (command.equals("create") || !originalUsers.contains(attr))
            {
                int index = attr.getUserIndex(originalUsers);
                if (-1 != index && !command.equals("create"))
                {
                    RsrcgrpUserAttributes possibleMatch = (RsrcgrpUserAttributes)originalUsers.get(index);
                    // A user whose only difference is the initial group flag keeps its existing
                    // grant; the initial group itself is set by getInitGroupSQL.
                    if (possibleMatch.adminOption.booleanValue() == attr.adminOption.booleanValue())
                        continue; // same user, same admin option ==> no action
                }
                // The Boolean is concatenated as true or false, giving for example
                // grant_switch_consumer_group('SCOTT', 'G1', true).
                sql += "dbms_resource_manager_privs.grant_switch_consumer_group('" + escapeQuotes(attr.user) + "', " +
                       "'" + consumer_group + "'" + ", " + attr.adminOption + ");\n";
            }
        }
        return sql;
    }


    // Returns the UserGroup privs SQL between the current and the original Group attrs
    private String getRolePrivsSQL(RsrcgrpGroupAttributes currentAttr, RsrcgrpGroupAttributes originalAttr, String command, boolean inBlock)
    {
        String sql = new String("");
        String consumer_group = escapeQuotes(currentAttr.groupName);

        // Roles are plain strings, so containment compares names only, and every role grant below
        // is written with false for the admin option.
        Vector currentRoles = currentAttr.selRoles;
        Vector originalRoles = originalAttr.selRoles;

        // orig contains; curr does not contain ==> revoke
        for (Enumeration e = originalRoles.elements();  e.hasMoreElements();)
        {
            Object item = e.nextElement();
            if (!currentRoles.contains(item))
            {
                sql += "dbms_resource_manager_privs.revoke_switch_consumer_group('" + escapeQuotes((String)item) + "', " +
                       "'" + consumer_group + "');\n";
            }
        }
        for (Enumeration e = currentRoles.elements();  e.hasMoreElements();)
        {
            Object item = e.nextElement();
            // curr contains reference
            if (command.equals("create") || !originalRoles.contains(item))
            {
                sql += "dbms_resource_manager_privs.grant_switch_consumer_group('" + escapeQuotes((String)item) + "', " +
                       "'" + consumer_group + "'" + ", " + false + ");\n";
            }
        }
        return sql;
    }


    // Returns the initial group privs SQL between the current and the original Group attrs
    private String getInitGroupSQL(RsrcgrpGroupAttributes currentGrpAttr, RsrcgrpGroupAttributes originalGrpAttr, String command)
    {
        String sql = new String("");
        String defaultGroup = "DEFAULT_CONSUMER_GROUP";
        String consumerGroup = escapeQuotes(currentGrpAttr.groupName);
        Vector selUsers = currentGrpAttr.selUsers;
        boolean foundOne = false;
        int idx = 0;

        for (Enumeration e = selUsers.elements();  e.hasMoreElements(); idx++)
        {
            RsrcgrpUserAttributes userAttr = (RsrcgrpUserAttributes)e.nextElement();
            boolean currentValue = userAttr.initialGroup.booleanValue();
            boolean changeDetected = false;

            RsrcgrpUserAttributes origUserAttr = originalGrpAttr.getSelectedUser(userAttr.user);
            // An existing user on update emits a call only when the flag flipped; a new user, or
            // any user on create, emits one only when the flag is on, so no call is made for an
            // unflagged new user.
            if (null != origUserAttr &&
                !command.equals("create"))
            {
                changeDetected = (currentValue != origUserAttr.initialGroup.booleanValue());
            }
            else  // added.
            {
                changeDetected = currentValue;  // only do set_initial_consumer_group if not default.
            }
            // detect change.
            if (changeDetected)
            {
                // BEGIN is written before the first emitted call and END after the loop only if
                // one was emitted, so no changes give an empty string.
                if (!foundOne)
                {
                    sql += getBeginPLSQL();
                    foundOne = true;
                }
                // Flag on points the user at this group; flag off points it back at
                // DEFAULT_CONSUMER_GROUP.
                String targetGroup = currentValue ? consumerGroup : defaultGroup;
                sql += "dbms_resource_manager.set_initial_consumer_group('" + escapeQuotes(userAttr.user) +
                        "', " + "'" + targetGroup + "');\n";
            }
        }

        if (foundOne)
        {
            sql += getEndPLSQL();
        }

        return sql;
    }


    // Returns the SQL for group name/description change between the current and the original Group attrs
    private String getNameDescriptionSQL(RsrcgrpGroupAttributes currentAttr, RsrcgrpGroupAttributes originalAttr, BaseAdminObject object, String command)
    {
        String sql = new String("");
        String groupName = currentAttr.groupName;
        String description = currentAttr.description;
        // On update the package parameters carry a new_ prefix, new_comment and new_cpu_mth, while
        // create uses comment and cpu_mth.
        final boolean update = command.equals("update");
        String comment_identifier = "comment";
        if (update)
        {
            comment_identifier = "new_" + comment_identifier;
        }

        // For create of group G with description D on a non-pre-10 database and policy index 0
        // this becomes create_consumer_group(consumer_group => 'G', comment => 'D', cpu_mth =>
        // 'ROUND-ROBIN');
        String nameDescriptionSQL = dbms_rmgr + command + "_consumer_group(" +
                                    "consumer_group => '" + escapeQuotes(currentAttr.groupName) +
                                    "', " + comment_identifier + " => '" + escapeQuotes(currentAttr.description) + "'";
        RsrcgrpBean rsrcgrpBean = (RsrcgrpBean)object;
        if ((null != rsrcgrpBean) && !rsrcgrpBean.getDbVersionPre10())
        {
            nameDescriptionSQL += getSchedulingPolicySQL(currentAttr, originalAttr, command);
        }

        nameDescriptionSQL += ");\n";

        // Order matters: the pending area is cleared and created before the consumer group call
        // and submitted after it, and the privilege diff follows as a nested BEGIN/END inside the
        // same outer block.
        sql += getBeginPLSQL();
        sql += getPreparePendingAreaSQL();
        sql += nameDescriptionSQL;
        sql += getSubmitPendingAreaSQL();
        sql += getGroupPrivsSQL(currentAttr, originalAttr, command, true);
        sql += getEndPLSQL();
        return sql;
    }

    private String getSchedulingPolicySQL(RsrcgrpGroupAttributes currentAttr, RsrcgrpGroupAttributes originalAttr, String command)
    {
        String sql = new String("");
        final boolean update = command.equals("update");
        String policy_identifier = "cpu_mth";
        if (update)
        {
            policy_identifier = "new_" + policy_identifier;
        }
        sql += ", " + policy_identifier + " => '";

        String policy = new String();
        // Index 1 maps to RUN-TO-COMPLETION and any other index, 0 included, to ROUND-ROBIN, the
        // reverse of RsrcgrpSQLGroupHelper.getSchedulingPolicyIndex, which reads these names back
        // from the database.
        switch (currentAttr.selectedSchedulingPolicyIndex)
        {
            case 1:
                policy = "RUN-TO-COMPLETION";
                break;
            default:
                policy = "ROUND-ROBIN";
                break;
        }
        sql += policy;

        sql += "'";
        return sql;
    }


    private boolean hasSchedulingPolicyChanges(RsrcgrpGroupAttributes currentAttr, RsrcgrpGroupAttributes originalAttr, BaseAdminObject object)
    {
        RsrcgrpBean rsrcgrpBean = (RsrcgrpBean)object;
        // Uses the same condition as getNameDescriptionSQL for writing cpu_mth, so a policy change
        // is reported only when it would actually be written.
        if ((null != rsrcgrpBean) && !rsrcgrpBean.getDbVersionPre10())
        {
            int currentSchedulingPolicyIndex = currentAttr.selectedSchedulingPolicyIndex;
            int originalSchedulingPolicyIndex = originalAttr.selectedSchedulingPolicyIndex;
            final boolean result = (currentSchedulingPolicyIndex != originalSchedulingPolicyIndex);
            return result;
        }
        // Pre-10 database (no cpu_mth option) ==> exhibit no change.
        return false;
    }


    // Returns whether there are changes between the current and the original Group attrs
    // except those changes related to the user selection.
    private boolean hasHeaderChanges(RsrcgrpGroupAttributes currentAttr, RsrcgrpGroupAttributes originalAttr, BaseAdminObject object)
    {
        boolean result = false;

        String currentName = StringUtils.nullToEmpty(currentAttr.groupName);
        String currentDescription = StringUtils.nullToEmpty(currentAttr.description);
        String originalName = StringUtils.nullToEmpty(originalAttr.groupName);
        String originalDescription = StringUtils.nullToEmpty(originalAttr.description);

        // A change in name or description, or in the scheduling policy, makes an edit rebuild the
        // header through update_consumer_group.
        if (!currentName.equals(originalName) || !currentDescription.equals(originalDescription))
        {
            result = true;
        }

        if (hasSchedulingPolicyChanges(currentAttr, originalAttr, object))
        {
            result = true;
        }

        return result;
    }


    // Returns the SQL for adding/editing a Group
    private String getCreateEditSQL(BaseAdminObject object, String command)
    {
        String sql = new String("");

        RsrcgrpBean rsrcgrpBean = (RsrcgrpBean)object;
        RsrcgrpGroupBean groupBean = rsrcgrpBean.getRsrcgrpGroupBean();
        RsrcgrpGroupAttributes currentAttr = (RsrcgrpGroupAttributes)groupBean.getCurrentAttributes();
        RsrcgrpGroupAttributes originalAttr = (RsrcgrpGroupAttributes)groupBean.getOriginalAttributes();

        if (command.equals("create") || hasHeaderChanges(currentAttr, originalAttr, object))
        {
            sql += getNameDescriptionSQL(currentAttr, originalAttr, object, command);
        }

        // Privileges are generated on their own only when no header block was built, because
        // getNameDescriptionSQL already embeds them and doing both would repeat the grants and
        // revokes.
        if (0 == sql.length())
        {
            sql += getGroupPrivsSQL(currentAttr, originalAttr, command, false);
        }

        if (0 != sql.length())
        {
            sql += "\n";
        }

        String initGroupSQL = getInitGroupSQL(currentAttr, originalAttr, command);
        // When both parts are non-empty an extra BEGIN/END keeps the result a single block;
        // otherwise at most one is non-empty and plain concatenation is enough, and an update with
        // no changes returns an empty string.
        if ((0 != sql.length()) && (0 != initGroupSQL.length()))
            sql = getBeginPLSQL() + sql + initGroupSQL + getEndPLSQL();
        else
            sql += initGroupSQL;

        return sql;
    }


    // Returns SQL Statement that makes call to create a Resource Group with current attrs
    public String getCreateSQL(BaseAdminObject object)
    {
        return getCreateEditSQL(object, "create");
    }


    // Returns SQL Statement that makes call to edit a Resource Group with current attrs
    public String getEditSQL(BaseAdminObject object)
    {
        return getCreateEditSQL(object, "update");
    }


    // Returns the definition SQL of the rsrcgrp group element
    private String getRsrcgrpGroupDefinitionSQL(RsrcgrpBean rsrcgrpBean)
    {
        String sql = new String("");

        RsrcgrpGroupBean rsrcgrpGroupBean = rsrcgrpBean.getRsrcgrpGroupBean();
        // Returns an empty string when the bean has no group bean.
        if (null != rsrcgrpGroupBean)
            sql = rsrcgrpGroupBean.getCreateSQL();

        return sql;
    }


    // Returns the edit statements of the Resource Group
    public Vector getEditSQLs(BaseAdminObject object)
    {
        RsrcgrpBean rsrcgrpBean = (RsrcgrpBean)object;
        String sql = getEditSQL(object);
        Vector stmts = new Vector();
        // getEditSQL starts from an empty string and only concatenates, so the null check always
        // passes and the vector holds one statement, empty when nothing changed.
        if (null != sql)
            stmts.addElement(sql);
        return stmts;
    }


    // Returns the edit SQLs of the group element, never null
    private Vector getRsrcgrpGroupSQL(RsrcgrpBean rsrcgrpBean)
    {
        Vector clauses = null;
        RsrcgrpGroupBean groupBean = rsrcgrpBean.getRsrcgrpGroupBean();
        if (null != groupBean)
            clauses = groupBean.getEditSQLs();

        // Falls back to an empty vector both when the group bean is missing and when it returns
        // null.
        if (null == clauses)
            clauses = new Vector();

        return clauses;
    }


    // Returns the drop statements of the Resource Group
    public Vector getDropSQLs(DBObject object)
    {
        Vector v = new Vector();

        // Always exactly one element, which is an empty string when getDropSQL declines because
        // plans still reference the group.
        v.addElement(getDropSQL(object));
        return v;
    }


    private String getDropSQL(DBObject object)
    {
        String sql = new String(""),
               // Procedure: call procedure_name with variables through dbms_resource_manager
               procBlock = dbms_rmgr + "delete_consumer_group" + "(consumer_group=> '%s');\n";

        // If this group is used by any plan, then head back.
        RsrcgrpBean rsrcgrpBean = (RsrcgrpBean)object;
        Vector parentPlans = rsrcgrpBean.getParentPlans();

        // A group referenced by any parent plan yields an empty string instead of a delete; a null
        // or empty plan list lets the drop proceed.
        if (null != parentPlans && !parentPlans.isEmpty())
        {
            return sql;
        }

        sql = getBeginPLSQL() +
              getPreparePendingAreaSQL() +
              procBlock +
              getSubmitPendingAreaSQL() +
              getEndPLSQL();

        // The escaped group name is the one binding, meant for the single %s in the
        // delete_consumer_group call that sits between the pending area create and submit.
        String bindings[] = new String[1];
        bindings[0] = escapeQuotes(rsrcgrpBean.getName());

        return doSubs(sql, bindings);
    }
}
