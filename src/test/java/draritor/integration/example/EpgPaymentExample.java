/*
 * Runs one EPG payment round trip as a console program. It registers a channel with a digested
 * secret and opens an app session for it. It then builds and signs the payment window form with
 * the session token split into the MPARAM fields and prints it as an auto-submitting HTML form.
 * Finally, a simulated gateway return carrying those MPARAMs goes through
 * RequestToEpgReturnTransformer, and the program prints the page, its session and whether the
 * signature verifies. Form and return must agree on merchant, transaction id and amount.
 */
package draritor.integration.example;

import draritor.integration.TestDatabase;
import draritor.integration.TestMule;
import draritor.integration.blue.DefaultMuleMessageToEpgReturn;
import draritor.integration.blue.RequestToEpgReturnTransformer;
import draritor.integration.blue.domain.RequestEpgReturnPage;
import draritor.integration.converter.HtmlFormConverter;
import draritor.integration.html.EPGPaymentWindowForm;
import draritor.integration.logger.Channel;
import draritor.integration.logger.DefaultChannelManager;
import draritor.integration.security.AppSession;
import draritor.integration.security.AppSessionManager;
import draritor.integration.security.AppSessionManagerFactoryBean;
import draritor.integration.security.DefaultDigester;
import draritor.integration.security.IntegrationUserPasswordDigester;
import draritor.integration.signature.DraritorEPGTransactionToken;
import draritor.integration.signature.DraritorEPGTrxSignatureGenerator;

import java.math.BigDecimal;

import org.apache.ibatis.session.SqlSessionFactory;
import org.mule.api.MuleMessage;

/**
 * The README's example: an EPG payment window form for a channel's session, then the gateway's
 * return through RequestToEpgReturnTransformer. The database and the Mule host are the test ones.
 */
public class EpgPaymentExample {

	public static void main(String[] args) throws Exception {
		String merchantId = "M1", trxPassword = "trx-password", tranId = "T-1";
		BigDecimal amount = new BigDecimal("150000");
		DraritorEPGTrxSignatureGenerator signatures = new DraritorEPGTrxSignatureGenerator();

		// the calling application: its database, a channel and an app session for it
		SqlSessionFactory db = TestDatabase.create();
		DefaultChannelManager channels = new DefaultChannelManager();
		channels.setSqlSessionFactory(db);
		// Channel passwords are digested with this salt; openSession below passes the same secret
		// that saveChannel was given.
		channels.setPasswordDigester(new IntegrationUserPasswordDigester("some salt"));
		channels.saveChannel(new Channel("SHOP", "Web shop", null, null, new DefaultDigester()), "shop-secret");
		AppSessionManagerFactoryBean factory = new AppSessionManagerFactoryBean();
		factory.setSqlSessionFactory(db);
		factory.setTokenGenerator(new DefaultDigester());
		// Unlike the transformer test's setup, this factory gets a channel manager, and the
		// session is opened with the channel id and its secret.
		factory.setChannelManager(channels);
		factory.setDefaultTimeout(600);
		factory.setSystemWide(true);
		AppSessionManager sessions = factory.getObject();
		AppSession session = sessions.openSession("SHOP", "shop-secret", "10.0.0.1", "browser");
		// Set system-wide before the transformer is used, as in the transformer test.
		new DefaultMuleMessageToEpgReturn().setSystemWide(true);

		// the payment window form, signed; the request has no status yet
		EPGPaymentWindowForm form = new EPGPaymentWindowForm();
		form.setMERCHANTID(merchantId);
		form.setMERCHANT_TRANID(tranId);
		form.setAMOUNT(amount);
		form.setCURRENCYCODE("IDR");
		form.setCUSTNAME("Jane Doe");
		form.setCUSTEMAIL("jane@example.com");
		form.setRETURN_URL("https://shop.example/epg/return");
		// The token is cut after 12 characters into MPARAM1 and MPARAM2, and the simulated return
		// copies both back.
		form.applyTokenToMparams(session.getToken(), 12);
		// The request is signed with an empty status and the return with status S, so the two
		// signatures differ.
		form.setSIGNATURE(signatures.generate(new DraritorEPGTransactionToken(merchantId, trxPassword, tranId, amount, "")));
		System.out.println(new HtmlFormConverter("https://gateway.example/epg", "post", "epg", true, false, true)
				.fromObject(form));

		// the gateway's return, as the Mule host hands it on
		String returnSignature = signatures.generate(new DraritorEPGTransactionToken(merchantId, trxPassword, tranId, amount, "S"));
		// AMOUNT reads 150000.00 although the signature used 150000; the transformer test expects
		// this to verify.
		MuleMessage returned = TestMule.message("", "MERCHANTID", merchantId, "MERCHANT_TRANID", tranId, "AMOUNT",
				"150000.00", "TXN_STATUS", "S", "SIGNATURE", returnSignature, "CURRENCYCODE", "IDR", "TRANDATE",
				"01-10-2012 09:30:00", "EUI", RequestEpgReturnPage.EUI_SUCCESS, "MPARAM1", form.getMPARAM1(), "MPARAM2",
				form.getMPARAM2());
		RequestToEpgReturnTransformer transformer = new RequestToEpgReturnTransformer();
		transformer.setMuleContext(TestMule.context());
		// For an unknown or expired session the transformer returns an IntegrationException
		// instead of a page, so this cast holds only while the session is valid.
		RequestEpgReturnPage page = (RequestEpgReturnPage) transformer.transform(returned);
		System.out.println(page);
		System.out.println("session " + page.getAppSession().getId() + " of channel " + page.getAppSession().getApplicationId());
		System.out.println("signature verified: " + page.verifySignature(trxPassword));
		// Disposes the shared test Mule context once the transform is done.
		TestMule.context().dispose();
	}
}
