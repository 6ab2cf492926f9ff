/*
 * Builds outbound Mule email messages by writing addresses, subject and content type into outbound
 * message properties and adding attachments as DataHandlers. Address methods append to any value
 * already in the property, so repeated calls build up comma-separated lists. Attachments come from
 * a File or from a location string resolved by Spring's ResourceUtils; when no alias is given, one
 * is derived from the file or path name and used both as the attachment key and as the DataSource
 * name.
 */
package draritor.integration.converter.mule;

import draritor.integration.error.IntegrationException;
import draritor.integration.formatter.DelimitedStringBuilder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Collection;

import javax.activation.DataHandler;
import javax.activation.DataSource;

import org.mule.api.MuleMessage;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.ResourceUtils;

public class DefaultEmailOutboundMessageUtil implements EmailOutboundMessageUtil {

	/**
	 * Serves a local file as attachment content, returning the name and content type exactly as
	 * passed to the constructor.
	 */
	public static class FileAttachmentDataSource implements DataSource {

		private File resource;
		private String name;
		private String contentType;

		public FileAttachmentDataSource(File resource, String name, String contentType) {
			super();
			this.resource = resource;
			this.name = name;
			this.contentType = contentType;
		}

		@Override
		public String getContentType() {
			return contentType;
		}

		@Override
		public InputStream getInputStream() throws IOException {
			// Opens a new stream on every call, so the content can be read more than once; each
			// stream is the caller's to close.
			return new FileInputStream(resource);
		}

		@Override
		public String getName() {
			return name;
		}

		@Override
		public OutputStream getOutputStream() throws IOException {
			return null;
		}
	}

	/**
	 * Serves attachment content from a location string such as a classpath: or file path, resolved
	 * to a URL once, at construction.
	 */
	public static class ResourceAttachmentDataSource implements DataSource {

		private URL resource;
		private String name;
		private String contentType;

		public ResourceAttachmentDataSource(String path, String name,
				String contentType) throws FileNotFoundException {
			super();
			// An unresolvable location throws FileNotFoundException here, so a bad path is
			// reported by attachFile before any content is read.
			this.resource = ResourceUtils.getURL(path);
			this.name = name;
			this.contentType = contentType;
		}

		@Override
		public String getContentType() {
			return contentType;
		}

		@Override
		public InputStream getInputStream() throws IOException {
			return resource.openStream();
		}

		@Override
		public String getName() {
			return name;
		}

		@Override
		public OutputStream getOutputStream() throws IOException {
			return null;
		}
	}

	/**
	 * One shared instance serves all callers, since the class keeps no per-message state besides
	 * the logger.
	 */
	private static final DefaultEmailOutboundMessageUtil instance = new DefaultEmailOutboundMessageUtil();
	private final Logger logger = LoggerFactory
			.getLogger(DefaultEmailOutboundMessageUtil.class);

	public static DefaultEmailOutboundMessageUtil getInstance() {
		return instance;
	}

	private static final String SLASH = "/";
	private static final String BSLASH = "\\";
	private static final String WINDOWS_COLON = ":";
	private static final String COLON = ":";

	@Override
	public void addTo(MuleMessage mailMessage, String addresses) {
		addAddresses(mailMessage, "toAddresses", addresses);
	}

	@Override
	public void addCc(MuleMessage mailMessage, String addresses) {
		addAddresses(mailMessage, "ccAddresses", addresses);
	}

	@Override
	public void setSubject(MuleMessage mailMessage, String subject) {
		mailMessage.setOutboundProperty("subject", subject);
	}

	@Override
	public void setContentType(MuleMessage mailMessage, String contentType) {
		mailMessage.setOutboundProperty("contentType", contentType);
	}

	@Override
	public void addBcc(MuleMessage mailMessage, String addresses) {
		addAddresses(mailMessage, "bccAddresses", addresses);
	}

	private void addAddresses(MuleMessage mailMessage, String msgProperty,
			String addresses) {
		if (logger.isDebugEnabled())
			logger.debug("Adding:" + msgProperty + " with " + addresses);
		// Starts from the property's current value, or an empty string when unset, so earlier
		// addTo, addCc or addBcc calls are kept.
		StringBuilder addrB = new StringBuilder(
				mailMessage.getOutboundProperty(msgProperty, ""));
		// A comma goes only between an existing value and the new one: existing a@x plus b@y gives
		// a@x,b@y, while an unset property just gets b@y.
		if (addrB.length() > 0)
			addrB.append(",");
		addrB.append(addresses);
		String finalAddresses = addrB.toString();
		if (logger.isDebugEnabled())
			logger.debug("Final address: " + finalAddresses);
		mailMessage.setOutboundProperty(msgProperty, finalAddresses);
	}

	@Override
	public String toAddresses(Collection<String> addresses) {
		// A null input yields null rather than an empty string.
		if (addresses == null)
			return null;
		DelimitedStringBuilder builder = new DelimitedStringBuilder(",");
		for (String address : addresses) {
			builder.append(address);
		}
		return builder.toString();
	}

	@Override
	public String toAddresses(String[] addresses) {
		if (addresses == null)
			return null;
		DelimitedStringBuilder builder = new DelimitedStringBuilder(",");
		for (String address : addresses) {
			builder.append(address);
		}
		return builder.toString();
	}

	@Override
	public void attachFile(MuleMessage message, File file,
			String fileNameAlias, String contentType)
			throws IntegrationException {
		try {
			// The alias keys the attachment on the message and is also the DataSource name; any
			// exception from building or adding it is rethrown wrapped in IntegrationException.
			message.addOutboundAttachment(
					fileNameAlias,
					new DataHandler(new FileAttachmentDataSource(file,
							fileNameAlias, contentType)));
		} catch (Exception e) {
			throw new IntegrationException(e);
		}
	}

	@Override
	public void attachFile(MuleMessage message, File file, String contentType)
			throws IntegrationException {
		attachFile(message, file, generateNameAlias(file), contentType);
	}

	@Override
	public void attachFile(MuleMessage message, String resource,
			String resourceNameAlias, String contentType)
			throws IntegrationException {
		try {
			message.addOutboundAttachment(
					resourceNameAlias,
					new DataHandler(new ResourceAttachmentDataSource(resource,
							resourceNameAlias, contentType)));
		} catch (Exception e) {
			throw new IntegrationException(e);
		}
	}

	@Override
	public void attachFile(MuleMessage message, String resource,
			String contentType) throws IntegrationException {
		attachFile(message, resource, generateNameAlias(resource), contentType);
	}

	@Override
	public String generateNameAlias(String resource) {
		if (resource == null)
			return null;
		String path = resource;
		// Takes whichever separator, slash or backslash, occurs last, so mixed paths work:
		// C:\tmp/a.txt gives a.txt.
		int idx = Math.max(path.lastIndexOf(SLASH), path.lastIndexOf(BSLASH));
		if (idx < 0) {
			// With no separator, the text after the first colon is used, so C:a.txt or
			// classpath:logo.png keeps only the part after the colon; a trailing colon, as in C:,
			// returns the string unchanged.
			int idxColon = path.indexOf(WINDOWS_COLON);// For windows
			if (idxColon >= 0) {
				if (path.length() > (idxColon + 1))
					return path.substring(idxColon + 1);
			}
			return path;
		} else {
			if (path.length() > (idx + 1)) {
				return path.substring(idx + 1);
			} else {
				// A path ending in a separator, such as dir/, has no name part and yields an empty
				// alias.
				return "";
			}
		}
	}

	@Override
	public String generateNameAlias(File file) {
		if (file == null)
			return null;
		// Only the last name element is used, so /tmp/report.pdf becomes report.pdf.
		return file.getName();
	}
}
