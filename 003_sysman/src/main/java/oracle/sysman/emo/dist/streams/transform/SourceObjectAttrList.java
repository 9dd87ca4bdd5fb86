package oracle.sysman.emo.dist.streams.transform;

public class SourceObjectAttrList
{
}
