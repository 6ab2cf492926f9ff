package draritor.integration.io;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;

import org.springframework.util.ResourceUtils;

/**
 * 
 * Class to read all external string into one string
 * Use this class to read text in specific URL or from external source like classpath URL
 * or from a WebService URL.<br/>
 *
 * Example:
 * <pre>
 * new StringReadAll().json(false) // use explicit JSON for reading
 * 				.newLineCharacters(null) // use explicit newline character
 * 				.showNewLine(false) // do not showNewLine
 * 				.closeStream(true) // close the stream after finished using explicit stream
 * 				.size(DEFAULT_BUFFER_SIZE) // use explicit buffer size, set to 4KB when < 1
 * 				.readAll("classpath:/post_template.xml");
 * </pre>
 * 
 */
public class StringReadAll {
	
	/**
	 * default buffer size is 4KB
	 */
	public static final int DEFAULT_BUFFER_SIZE = 4096;
	private String newLineCharacters = System.getProperty( "line.separator" );
	private boolean showNewLine = true;
	private boolean json = false;
	private boolean closeStream = true;
	private int bufferSize = DEFAULT_BUFFER_SIZE;
	
	/**
	 * Show new line, usually true except in case you write this as JSON or XML tag 
	 * @param showNewLine
	 * @return
	 */
	public StringReadAll showNewLine(boolean showNewLine){
		this.showNewLine = showNewLine;
		return this;
	}
	
	/**
	 * New line characters, usually \n but can be different, just adjust to your charset
	 * @param newLineCharacters
	 * @return
	 */
	public StringReadAll newLineCharacters(String newLineCharacters){
		this.newLineCharacters = newLineCharacters;
		return this;
	}
	
	/**
	 * Sets the buffer size, 4KB when < 1
	 * <br/>
	 * SCHEDULED TO BE REMOVED, USE {@link #size(int)}
	 * @param bufferSize
	 * @return
	 */
	@Deprecated
	public StringReadAll json(int bufferSize){
		if ( bufferSize <= 0 )
			this.bufferSize = DEFAULT_BUFFER_SIZE;
		else
			this.bufferSize = bufferSize;
		return this;
	}
	
	public StringReadAll size(int bufferSize){
		if ( bufferSize <= 0 )
			this.bufferSize = DEFAULT_BUFFER_SIZE;
		else
			this.bufferSize = bufferSize;
		return this;
	}
	
	/**
	 * Explicit JSON that anything before the first { will be removed
	 * <br/>
	 * <strong>N.B.</strong>: Use {@link #size(int)} in order to set buffer size
	 * @param json
	 * @return
	 */
	public StringReadAll json(boolean json){
		this.json = json;
		return this;
	}
	
	public StringReadAll closeStream(boolean closeStream){
		this.closeStream = closeStream;
		return this;
	}

	/**
	 * Reads all string from a resource string which can be anything
	 * <ul>
	 * <li>file URL go with <code>file:/home/server/webapp/myresource/resource.xml</code></li>
	 * <li>external classpath URL go with <code>classpath:/properties/anything.properties</code></li>
	 * <li>external HTTP/HTTPS URL go with <code>http://example.com/external.jsp</code> or <code>https://example.com/external.jsp</code></li>
	 * </ul>
	 * 
	 * @param resource
	 * @return
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	public String readAll(final String resource) throws FileNotFoundException, IOException{
		return readAll(ResourceUtils.getURL(resource));
	}
	
	/**
	 * Reads all string from a resolved URL
	 * @param in
	 * @return
	 * @throws IOException
	 */
	public String readAll(final URL in) throws IOException{
		// The stream is opened here, so it is closed here whatever closeStream says.
		final InputStream s = in.openStream();
		try {
			return readAll(s);
		} finally {
			s.close();
		}
	}
	
	public String readAll(final InputStream in) throws IOException {
		BufferedReader buf = new BufferedReader(new InputStreamReader(in), bufferSize);
		try {
			String l = null;
			StringBuilder b = new StringBuilder();
			
			l = buf.readLine();
			while (l != null) {
				b.append(l);
				if ( showNewLine ){//show new line, not always true
					if ( newLineCharacters != null )//not null
						b.append(newLineCharacters);
				}
				l = buf.readLine();
			}
			
			if ( json ){
				// Text with no '{' comes back whole.
				return b.substring(Math.max(b.indexOf("{"), 0));
			}
			else
				return b.toString();
		} finally {
			//close buffer
			if ( closeStream )
				buf.close();
		}
	}

}
