package draritor.integration.converter;

/**
 * An interface definition to parse REST URIs.
 * @param <P>
 */
public interface PathParser<P> {
    /**
     * First argument is the main resource path(also a resource ID), second argument is the complete resource URI.
     * 
     * For example, following statement must be satisfied.<br/><br/>
     * 
	 * Url: /a/b/c/d/e
     * 
     * <pre>
     * assertEquals(parseValues("a", "/a/b/c/d/e"), ["b","c","d","e"])
     * assertEquals(parseValues("/a/b/c/", "/a/b/c/d/e"), ["d","e"])
     * assertEquals(parseValues("a/b/c", "/a/b/c/d/e"), ["d","e"])
     * assertEquals(parseValues(null, "/a/b/c/d/e"), ["a","b","c","d","e"])
     * </pre>
     * 
     * @param mainPath
     * @param completePath
     */
	public String[] parseValues(String mainPath, P completePath);
}
