/*
 * Renders a JavaBean's non-null top-level properties as hidden inputs of an HTML form. The form
 * can be wrapped in an html/body page and followed by a script that submits it. fromObject builds
 * all the markup in one StringBuilder. Each value is turned into text by a Format, looked up in
 * fmts by the value's class or a near superclass, or by String.valueOf when none matches, and is
 * then HTML-escaped. Formats are registered through setHint/setHints, and every constructor path
 * registers one for Date. The string-to-object direction is not implemented.
 */
package draritor.integration.converter;

import draritor.integration.formatter.DateTimeXmlFormatter;
import draritor.integration.formatter.SimpleDateTimeXmlFormat;

import java.text.Format;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import net.sf.cglib.beans.BeanMap;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * JavaBean to HTML Form converter.
 */
public class HtmlFormConverter implements ObjectConverter<HtmlFormConverter, HtmlFormConverter, Class<?>, Format> {
    
    private String action; 
    private String method;
    
    private boolean createHtmlTag;    
    private boolean xhtml;
    private boolean autoSubmit;
    private String frmName;
    
    public static final String NL = System.getProperty("line.separator");
    public static final String XHTML_BEGIN = "<html xmlns=\"http://www.w3.org/1999/xhtml\" lang=\"en\"" + NL + "xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" " + NL + 
                                             "xsi:schemaLocation=\"http://www.w3.org/1999/xhtml http://www.w3.org/2002/08/xhtml/xhtml1-strict.xsd\">";
    public static final String HTML_BEGIN = "<html>";
    
    public HtmlFormConverter() {
        // Delegates with null action, method and form name, all flags off, and the default date
        // mode.
        this(null, null, null, false, false, false);
    }
    
    /**
     * Instantiate the HTML generator.
     * 
     * @param action URL to process the HTML form submit.
     * @param method HTTP method.
     * @param createHtmlTag If 'true', HTML page element is created as well.
     * @param xhtml If createHtmlTag is true, the page format(XHTML or HTML)  
     * @param autoSubmit If 'true', inject JavaScript code that submits the form.    
     */
    public HtmlFormConverter(String action, String method, String frmName, boolean createHtmlTag, boolean xhtml, boolean autoSubmit) {
        // Supplies DateTimeXmlFormatter.MODE_SKIP_MILLIS_AND_TIMEZONE as the mode for the Date
        // formatter.
        this(action, method, frmName, createHtmlTag, xhtml, autoSubmit, DateTimeXmlFormatter.MODE_SKIP_MILLIS_AND_TIMEZONE);
    }   
    
    /**
     * The body calls setHint, which needs fmts. This works because instance field initializers run
     * before the constructor body, even though fmts is declared further down.
     */
    public HtmlFormConverter(String action, String method, String frmName, boolean createHtmlTag, boolean xhtml, boolean autoSubmit, int xmlDateTimeMode) {
        this.action = action;
        this.method = method;
        this.createHtmlTag = createHtmlTag;
        this.xhtml = xhtml;
        this.autoSubmit = autoSubmit;
        this.frmName = frmName;
        
        // Set a default formatter for util.Date
        setHint(Date.class, new SimpleDateTimeXmlFormat(xmlDateTimeMode));
    }

    @Override
    public HtmlFormConverter setHints(Map<Class<?>, Format> hints) {
        // putAll replaces entries that have the same class key, including the constructor's Date
        // formatter.
        fmts.putAll(hints);  
        return this;
    }

    @Override
    public HtmlFormConverter setHint(Class<?> key, Format value) {
        fmts.put(key, value);
        return this;
    }

    @Override
    public HtmlFormConverter getDelegate() {
        return this;
    }
    
    @Override
    public String fromObject(Object o) {
        StringBuilder b = new StringBuilder();
        if (createHtmlTag) {
            // The XHTML opening tag spans three lines joined with the platform line separator.
            b.append(this.xhtml ? XHTML_BEGIN : HTML_BEGIN).append(NL).append("<body>").append(NL);
        }
        
        // action, method and frmName are appended exactly as given. Only property values pass
        // through escapeHtml.
        b.append("<form action=\"").append(action).append("\" method=\"").append(method).append("\"");
        if (this.frmName != null) {
            b.append(" name=\"").append(frmName).append("\"");
        }
        // Open the tag
        b.append(">").append(NL);
        
        // Just walk through the properties only, no nested properties allowed.
        BeanMap bm = BeanMap.create(o);
        // BeanMap keys are the bean's property names. Null values are skipped, so no input is
        // emitted for them, and a nested bean is written as its String.valueOf text unless a
        // formatter matches its class.
        for (Object k: bm.keySet()) {            
            Object v = bm.get(k);
            if (v != null) {
                // The lookup uses the runtime class, so a java.sql.Timestamp value still finds the
                // Date formatter through its superclass.
                Format fmt = formatter(v.getClass());
                String str = null;
                if (fmt == null) {
                    str = StringEscapeUtils.escapeHtml(String.valueOf(v));
                } else {
                    str = StringEscapeUtils.escapeHtml(fmt.format(v));
                }
                
                // In XHTML mode the input tag is self-closed. For example, property id=5 yields
                // <input type="hidden" name="id" value="5"/>.
                b.append("<input type=\"hidden\" name=\"").append(String.valueOf(k)).append("\" value=\"").append(str).append(this.xhtml ? "\"/>" : "\">").append(NL);
            }
        }
        
        // Form closing tag
        b.append("</form>").append(NL);
        
        
        // Close the page
        if (createHtmlTag) {
            b.append("</body>").append(NL);
            
            // When a page is built, the script goes after </body> and before </html>. Without a
            // page it simply follows the form.
            if (autoSubmit) {
                appendAutoSubmit(b);
            }
            
            b.append("</html>").append(NL);
        } else if (autoSubmit) {
            appendAutoSubmit(b);
        }
        
        return b.toString();
    }

    @Override
    public <T> T toObject(String string, Class<T> cls) {
        throw new IllegalAccessError("Not implemented");
    }
    
    /**
     * Without a form name the script submits document.forms[0], which is the first form of the
     * whole page wherever this output is embedded.
     */
    protected StringBuilder appendAutoSubmit(StringBuilder b) {
        b.append("<SCRIPT type=\"text/javascript\">").append(NL);
        
        if (frmName == null) {
            b.append("document.forms[0].submit();");
        } else {
            b.append("document.forms[\"").append(frmName).append("\"].submit();");
        }
        return b.append(NL).append("</SCRIPT>").append(NL);        
    }

    /**
     * A synchronized map, so setHint calls and lookups from different threads each see a
     * consistent map. Keys are classes, matched exactly or through superclasses by formatter.
     */
    private final Map<Class<?>, Format> fmts = Collections.synchronizedMap(new HashMap<Class<?>, Format>());
    
    // Look up the class itself, then up to three of its superclasses.
    private Format formatter(Class<?> c) {
        // Tries the class itself and then at most three superclasses. For D extends C extends B
        // extends A, a D value tries D, C, B and A but never Object. The loop stops early when
        // getSuperclass returns null past Object. Formats keyed by an interface are never matched.
        Format fmt = fmts.get(c);
        Class<?> s = c;
        for (int i = 0; fmt == null && i < 3; ++i) {
            s = s.getSuperclass();
            if (s == null) {
                break;
            }
            fmt = fmts.get(s);
        }
        return fmt;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public boolean isCreateHtmlTag() {
        return createHtmlTag;
    }

    public void setCreateHtmlTag(boolean createHtmlTag) {
        this.createHtmlTag = createHtmlTag;
    }

    public boolean isXhtml() {
        return xhtml;
    }

    public void setXhtml(boolean xhtml) {
        this.xhtml = xhtml;
    }

    public boolean isAutoSubmit() {
        return autoSubmit;
    }

    public void setAutoSubmit(boolean autoSubmit) {
        this.autoSubmit = autoSubmit;
    }

    public String getFrmName() {
        return frmName;
    }

    public void setFrmName(String frmName) {
        this.frmName = frmName;
    }    
}
