package oracle.sysman.emo.dist.streams.rules;

public class RulesSQLList
{
}
