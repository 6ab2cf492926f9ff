/*
 * Reads values from one applied bean by paths such as "order.items[2].attrs(color)", walking each
 * dot-separated segment with a cglib BeanMap. A segment may index an array, List or other
 * Collection with [n], or look up a Map by string key with (key). Results of the public getters
 * are cached by path string, with a sentinel standing in for null results, and apply swaps the
 * bean and clears the cache. Unknown property names throw a RuntimeException, while null
 * intermediate values and indices past the end give null.
 */
package draritor.integration.bean;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.cglib.beans.BeanMap;

public class DefaultPropertyGetter implements PropertyGetter {

	private Object bean = null;
	/**
	 * Synchronized so concurrent callers can share it. It holds the NULL sentinel for paths that
	 * resolved to null, because a plain get cannot tell a stored null from an absent key.
	 */
	private final Map<String, Object> cache = Collections.synchronizedMap(new HashMap<String, Object>());
	private static final NullCacheItem NULL = new NullCacheItem();

	public DefaultPropertyGetter apply(Object bean) {
		this.bean = bean;
		// Cached entries belong to the previous bean, so they must be dropped.
		clearCache();
		return this;
	}

	private boolean isSinglePathEntry(String name) {
		return name.indexOf('.') == -1;
	}
	
	@SuppressWarnings("unchecked")
	private <T> T getItem(BeanMap bm, String itemName) {
		// The array form is checked first, then the map form, then a plain property name.
		if ( isArrayItem( itemName ) ) {
			int idx = getArrayIndex( itemName );
			String name = getPlainNameFromArray(itemName);
			// getPropertyType returns null for names the bean does not have.
			if ( bm.getPropertyType(name) == null )
				throw new RuntimeException("impossible path");
			Object v = bm.get( name );
			if ( v == null)
				return null;
			if ( v.getClass().isArray() ) {
				// Primitive arrays too; their elements come back boxed.
				if ( idx >= Array.getLength(v) )
					return null;
				return (T) Array.get(v, idx);
			} else if ( v instanceof List ) {
				List<?> l = (List<?>)v;
				if ( idx >= l.size() )
					return null;
				return (T) l.get(idx);
			} else if ( v instanceof Collection ) {
				Collection<?> c = (Collection<?>)v;
				if ( idx >= c.size() )
					return null;
				int i = 0;
				for ( Object o : c)
					if ( i == idx )
						return (T) o;
					else
						i++;
				return null;
			} else {
				throw new RuntimeException("Impossible array index");
			}
		} else if ( isMapItem(itemName) ) {
			String key = getMapKey(itemName);
			String name = getPlainNameFromMap(itemName);
			if ( bm.getPropertyType(name) == null )
				throw new RuntimeException("impossible path");
			// The key is always the raw text between the parentheses, passed as a String.
			Map<?, ?> map = (Map<?, ?>) bm.get( name );
			if (map != null)
				return (T) map.get( key );
			else
				return null;
		} else {
			if (bm.getPropertyType( itemName ) == null)
				throw new RuntimeException("impossible path");
			return (T) bm.get( itemName );
		}
	}

	/**
	 * Example: "a.b.c" gives "b.c", and "a" gives null.
	 */
	private String getNextPath(String path) {
		int idxDot = path.indexOf('.');
		if ( idxDot < 0 )
			return null;
		String p = path.substring( path.indexOf('.') + 1 );
		if ( p.length() == 0 )
			return null;
		return p;
	}

	private String getCurrentName(String path) {
		int idxDot = path.indexOf('.');
		if ( idxDot >= 0 )
			return path.substring( 0, idxDot );
		return path;
	}

	private String getPlainNameFromArray(String propertyName) {
		return propertyName.substring( 0, propertyName.indexOf('[') );
	}
	
	private String getPlainNameFromMap(String propertyName) {
		return propertyName.substring( 0, propertyName.indexOf('(') );
	}
	
	/**
	 * Example: "items[3]" gives 3, while text with no bracket pair after the name gives -1. The
	 * path is split at dots first, so indices and keys cannot contain dots.
	 */
	private int getArrayIndex(String arrayItemName) {
		int idxOpen = arrayItemName.indexOf('[');
		int idxClose = arrayItemName.indexOf(']');
		if ( idxOpen > 0 && idxClose > idxOpen )
			return Integer.parseInt( arrayItemName.substring( idxOpen + 1, idxClose ) );
		return -1;
	}

	private String getMapKey(String mapItemName) {
		int idxOpen = mapItemName.indexOf('(');
		int idxClose = mapItemName.indexOf(')');
		if ( idxOpen > 0 && idxClose > idxOpen )
			return mapItemName.substring( idxOpen + 1, idxClose );
		return null;
	}
	
	private boolean isArrayItem(String name) {
		// A name must come before the bracket, so "[0]" alone is not an array item.
		return name.indexOf('[') > 0;
	}

	private boolean isMapItem(String name) {
		return name.indexOf('(') > 0;
	}
	
	public <T> T getPropertySimple(String name) {
		// Shares the cache with getProperty; for a single segment both compute the same value.
		Object v = cache.get( name );
		if ( v == NULL ) // not found, but cached
			return null;
		if ( v != null )
			return (T) v; // value is cached
		v = getPropertySimple(bean, name);
		if ( v == null )
			cache.put(name, NULL);
		else
			cache.put(name, v);
		return (T) v;
	}
	
	private <T> T getPropertySimple(Object bean, String name) {
		if ( bean == null )
			return null;
		BeanMap bm = BeanMap.create( bean );
		return getItem(bm, name);
	}
	
	public <T> T getProperty(String namePath) {
		Object v = cache.get(namePath);
		if ( v == NULL ) // not found, but cached
			return null;
		if ( v != null )
			return (T) v; // value is cached
		v = getProperty(bean, namePath);
		if ( v == null )
			cache.put(namePath, NULL);
		else
			cache.put(namePath, v);
		return (T) v;
	}

	private <T> T getProperty(Object bean, String namePath) {

		if ( bean == null )
			return null;

		// we translate using property names
		if ( isSinglePathEntry(namePath) )
			return getPropertySimple(bean, namePath);

		String currentName = getCurrentName(namePath);
		BeanMap bm = BeanMap.create(bean);
		// Resolves the first segment on this bean and recurses on its value with the rest of the
		// path, so a null intermediate ends the walk with null. Only the full path is cached, and
		// that is done by the public caller.
		return getProperty( getItem(bm, currentName), getNextPath(namePath) );

	}

	public void clearCache() {
		cache.clear();
	}

	public void removeCacheItem(String namePath) {
		cache.remove(namePath);
	}
	
	public boolean isCached(String namePath) {
		// True only for non-null cached values. Null results answer false here and true to
		// isCachedAsNull.
		return cache.get(namePath) != null;
	}
	
	public boolean isCachedAsNull(String namePath) {
		return cache.get(namePath) == NULL;
	}

	/**
	 * Identity sentinel: a single static instance compared with ==.
	 */
	private static class NullCacheItem {
		private NullCacheItem() {}
	}

}
