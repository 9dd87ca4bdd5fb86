/*
 * Holds one rule's six text properties for display lists: name, owner, rule type, operation type,
 * object and evaluation context. Values are stored exactly as passed, with no checks, and each has
 * a plain getter and setter.
 */
package oracle.sysman.emo.dist.streams.rules;

/**
 * @class : Rule
 * @Description : This class holds the rule (i.e. filter) details.

 **/
public class Rule
{

  private String name;

  private String owner;

  private String ruleType;

  private String operationType;

  private String object;

  private String context;

    /**
     * Parameters map by position: op to operationType, obj to object and ctx to context; nulls are
     * kept as given.
     */
    public Rule (String name, String owner, String ruleType,
                 String op, String obj, String ctx)
    {
        this.name = name;
        this.owner = owner;
        this.ruleType = ruleType;
        this.operationType = op;
        this.object = obj;
        this.context = ctx;
    }

    public String getName ()
    {
        return this.name;
    }

    public void setName (String name)
    {
        this.name = name;
    }

    public String getOwner ()
    {
        return this.owner;
    }

    public void setOwner (String owner)
    {
        this.owner = owner;
    }


    public String getRuleType ()
    {
        return this.ruleType;
    }

    public void setRuleType (String ruleType)
    {
        this.ruleType = ruleType;
    }

    public String getOperationType ()
    {
        return this.operationType;
    }

    public void setOperationType (String operationType)
    {
        this.operationType = operationType;
    }

    public String getObject ()
    {
        return this.object;
    }

    public void setObject (String object)
    {
        this.object = object;
    }

    public String getContext ()
    {
        return this.context;
    }

    public void setContext (String context)
    {
        this.context = context;
    }

}
