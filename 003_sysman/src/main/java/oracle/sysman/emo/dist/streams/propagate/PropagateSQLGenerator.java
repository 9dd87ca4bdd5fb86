package oracle.sysman.emo.dist.streams.propagate;

public class PropagateSQLGenerator
{
}
