package oracle.sysman.emo.util.rec;

public class CatalogItemObject extends RmanObject { public CatalogItemObject(oracle.sysman.emSDK.svlt.PageInfo p) {} }
