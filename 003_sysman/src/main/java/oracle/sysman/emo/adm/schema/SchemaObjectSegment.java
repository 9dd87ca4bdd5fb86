package oracle.sysman.emo.adm.schema;

public class SchemaObjectSegment
{
}
