/*
 * Contract for preparing an outbound Mule email message: address lists, subject and content type
 * are set as message properties, and attachments are added from a File or a resource location,
 * with an optional alias naming the attachment.
 */
package draritor.integration.converter.mule;

import draritor.integration.error.IntegrationException;

import java.io.File;
import java.util.Collection;

import org.mule.api.MuleMessage;

public interface EmailOutboundMessageUtil {

	public void addTo(MuleMessage mailMessage, String addresses);

	public void addCc(MuleMessage mailMessage, String addresses);

	public void addBcc(MuleMessage mailMessage, String addresses);

	public String toAddresses(Collection<String> addresses);

	public String toAddresses(String[] addresses);

	public void attachFile(MuleMessage mailMessage, File resource,
			String fileNameAlias, String contentType)
			throws IntegrationException;

	public void attachFile(MuleMessage mailMessage, File resource,
			String contentType) throws IntegrationException;

	public void attachFile(MuleMessage mailMessage, String resource,
			String resourceNameAlias, String contentType)
			throws IntegrationException;

	public void attachFile(MuleMessage mailMessage, String resource,
			String contentType) throws IntegrationException;

	/**
	 * The attachFile forms without an alias in DefaultEmailOutboundMessageUtil derive their alias
	 * through these methods.
	 */
	public String generateNameAlias(String resource);

	public String generateNameAlias(File resource);

	public void setSubject(MuleMessage mailMessage, String subject);

	public void setContentType(MuleMessage mailMessage, String contentType);
}
