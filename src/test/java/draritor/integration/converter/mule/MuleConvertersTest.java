/*
 * Checks the Mule-side converters. DefaultObjectToJson writes a bean as JSON and passes strings
 * through, and JsonMessagePayloadToObject reads the bean back from a stream payload.
 * DefaultEmailOutboundMessageUtil sets outbound properties for recipients, subject and content
 * type and adds file attachments. MuleHttpRequestPathParser splits the request path after a main
 * path. Messages and the context come from TestMule.
 */
package draritor.integration.converter.mule;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import draritor.integration.TestMule;
import draritor.integration.converter.XMLGregorianCalendarUtil;
import draritor.integration.io.StringReadAll;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.Date;

import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.mule.api.MuleMessage;

public class MuleConvertersTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Has no setters; the test fills the fields directly, and the read-back shows the JSON reader
	 * sets them without setters.
	 */
	public static class Order {
		private String id;
		private Date created;

		public String getId() {
			return id;
		}

		public Date getCreated() {
			return created;
		}
	}

	@Test
	public void objectIsWrittenAsJsonAndReadBackFromAPayload() throws Exception {
		DefaultObjectToJson toJson = new DefaultObjectToJson();
		toJson.setMuleContext(TestMule.context());
		String text = "{\"already\":\"json\"}";
		// A String payload is returned as the same instance, not re-encoded as a JSON string.
		assertSame(text, toJson.transform(text));

		Order order = new Order();
		order.id = "O-1";
		order.created = XMLGregorianCalendarUtil.parseDateTime("2012-10-01T09:30:00");
		String json = (String) toJson.transform(order);
		assertEquals("{\"id\":\"O-1\",\"created\":\"2012-10-01T09:30:00\"}", json);

		// Reads from a stream payload, not from a string.
		Order read = new JsonMessagePayloadToObject()
				.convert(TestMule.message(new ByteArrayInputStream(json.getBytes("UTF-8"))), Order.class);
		assertEquals("O-1", read.getId());
		assertEquals(order.getCreated(), read.getCreated());
	}

	@Test
	public void mailMessageGetsRecipientsSubjectTypeAndAttachments() throws Exception {
		EmailOutboundMessageUtil mail = DefaultEmailOutboundMessageUtil.getInstance();
		MuleMessage m = TestMule.message("body");
		mail.addTo(m, "a@example.com");
		// Addresses added over several calls build up in one comma-separated property, in call
		// order.
		mail.addTo(m, mail.toAddresses(new String[] { "b@example.com", "c@example.com" }));
		mail.addCc(m, "d@example.com");
		mail.setSubject(m, "Receipt");
		mail.setContentType(m, "text/plain");
		assertEquals("a@example.com,b@example.com,c@example.com", m.getOutboundProperty("toAddresses"));
		assertEquals("d@example.com", m.getOutboundProperty("ccAddresses"));
		assertEquals("Receipt", m.getOutboundProperty("subject"));
		assertEquals("text/plain", m.getOutboundProperty("contentType"));

		File receipt = tmp.newFile("receipt.txt");
		FileUtils.writeStringToFile(receipt, "paid", "UTF-8");
		// Attached under the given name summary.txt, not the file's own name.
		mail.attachFile(m, receipt, "summary.txt", "text/plain");
		// With no name given, the attachment is keyed by the last path segment, schema.sql, and a
		// classpath: location is accepted.
		mail.attachFile(m, "classpath:draritor/integration/schema.sql", "text/plain");
		// With showNewLine(false), the one-line file reads back as exactly paid.
		StringReadAll reader = new StringReadAll().showNewLine(false);
		assertEquals("paid", reader.readAll(m.getOutboundAttachment("summary.txt").getInputStream()));
		assertEquals("text/plain", m.getOutboundAttachment("schema.sql").getContentType());
		assertTrue(reader.readAll(m.getOutboundAttachment("schema.sql").getInputStream()).contains("create table"));
	}

	@Test
	public void requestPathIsSplitAfterTheMainPath() throws Exception {
		// The path property is set directly; /api is removed and the trailing slash adds no empty
		// value.
		MuleMessage m = TestMule.message("", MuleHttpRequestPathParser.PROPERTY_HTTP_REQUEST_PATH, "/api/orders/12/items/");
		assertArrayEquals(new String[] { "orders", "12", "items" }, new MuleHttpRequestPathParser().parseValues("/api", m));
	}
}
