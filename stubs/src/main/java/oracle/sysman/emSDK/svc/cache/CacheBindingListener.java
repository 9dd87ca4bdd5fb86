// Stand-in for the console cache's binding listener (host platform): an object told when it is put
// into or taken out of the console cache.
package oracle.sysman.emSDK.svc.cache;

public interface CacheBindingListener
{
  void cacheAdded(CacheBindingEvent event);

  void cacheRemoved(CacheBindingEvent event);
}
