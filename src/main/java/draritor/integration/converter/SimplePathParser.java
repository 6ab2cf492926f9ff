/*
 * Splits a path into segments after the first occurrence of a main path, trimming delimiters at
 * the ends according to trimMode. parseValues finds mainPath inside completePath, keeps the text
 * after it, trims that text and splits it with splitRegex. trim removes the delimiter character
 * while split uses the regex, so both must be changed together to describe the same separator.
 */
package draritor.integration.converter;

/**
 * Very simple parser which mainly focuses on the symmetric REST URI structure(e.g. /a/b/c) for an example.
 */
public class SimplePathParser implements PathParser<String> {

    private String splitRegex = "\\/";
    private char delimiter = '/';
    public static final int NO_TRIM = -1;
    public static final int TRIM_OUTERMOST_ONLY = 0;
    public static final int TRIM_ALL = 1;
    private int trimMode = TRIM_ALL;

    public SimplePathParser() {
    }
    
    public SimplePathParser(int trimMode) {
        this.trimMode = trimMode;
    }
    
    public SimplePathParser(String splitRegex, char delimiter, int trimMode) {
        this.splitRegex = splitRegex;
        this.delimiter = delimiter;
        this.trimMode = trimMode;
    }
        
    @Override
    public String[] parseValues(String mainPath, String completePath) {
        // A null, empty or absent main path splits the whole trimmed path. For example,
        // ("/a/b/c/", "/a/b/c/d/e") keeps the text after index 0+7, "d/e", and gives [d, e].
        if (mainPath == null) {
            return trim(completePath).split(splitRegex);
        }
        
        int mpl = mainPath.length();
        // indexOf matches the first occurrence anywhere, not just a prefix. For example, main "b"
        // in "/a/b/c" keeps "/c" and gives [c].
        int mpi = completePath.indexOf(mainPath);
        if (mpl == 0 || mpi < 0) {
            return trim(completePath).split(splitRegex);
        }
        return trim(completePath.substring(mpi + mpl)).split(splitRegex);        
    }
    
    protected String trim(String v) {
        if (v == null) {
            return null;
        }

        int l = v.length();
        
        if (l == 0 || trimMode == NO_TRIM) {
            return v;
        }
        
        // Strips every leading and trailing delimiter. A string made only of delimiters becomes
        // empty, and splitting "" yields one empty element.
        if (trimMode == TRIM_ALL) {
            int i = 0;
            while (i < l && v.charAt(i) == this.delimiter) {
                i++;
            }
            
            int e = l - 1;
            while (e >= i && v.charAt(e) == this.delimiter) {
                e--;
            }
            
            return v.substring(i, e + 1);    
        }
        
        // Any other mode, including TRIM_OUTERMOST_ONLY or an unknown value, removes at most one
        // delimiter at each end. The trailing one is removed only when a leading one is present:
        // "//a/" becomes "/a", "/" becomes "", and "a/" is unchanged.
        char ci = v.charAt(0);
        int e = l - 1;
        char ce = v.charAt(e);
        
        if (ci == this.delimiter) {
            if (ce == this.delimiter && e > 0) {
                return v.substring(1, e);    
            }
            return v.substring(1);
        }
        return v;
    }
    
    public String getSplitRegex() {
        return splitRegex;
    }

    public void setSplitRegex(String splitRegex) {
        this.splitRegex = splitRegex;
    }

    public char getDelimiter() {
        return delimiter;
    }

    public void setDelimiter(char delimiter) {
        this.delimiter = delimiter;
    }

    public int getTrimMode() {
        return trimMode;
    }

    public void setTrimMode(int trimMode) {
        this.trimMode = trimMode;
    }
}
