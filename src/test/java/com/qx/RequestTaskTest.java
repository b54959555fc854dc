/*
 * Runs SendRequestTask and GetUserSummaryTask directly against the ServerTestBase server.
 * Callbacks store results in fields, and AppHost.settle runs after each execute so the callback
 * has fired before the checks.
 */
package com.qx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.qx.asynctask.GetUserSummaryTask;
import com.qx.asynctask.SendRequestTask;
import com.qx.host.AppHost;
import com.qx.m_interface.GetUserSummaryCallback;
import com.qx.m_interface.ServerRespondInterface;
import com.qx.model.UserSummaryModel;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;

/** The request tasks: answers parsed field by field, a failed request handed on as null. */
public class RequestTaskTest extends ServerTestBase {
	/**
	 * A one-element array lets the anonymous callback write the result. The "unset" marker
	 * separates "no callback yet" from a callback that passed null.
	 */
	private final String[] result = { "unset" };
	private UserSummaryModel summary;

	private void send(String path, List<NameValuePair> values) {
		new SendRequestTask(path, values).execute(new ServerRespondInterface() {
			@Override
			public void onRequstRespond(String resultCode) {
				result[0] = resultCode;
			}
		});
		AppHost.settle();
	}

	@Test
	public void answersAreParsedAndEachRequestKeepsItsOwnValues() {
		List<NameValuePair> values = new ArrayList<NameValuePair>();
		// The name contains &, < and >, which checks that the value reaches the server and comes
		// back in the summary unchanged.
		values.add(new BasicNameValuePair("truename", "李&<雷>"));
		values.add(new BasicNameValuePair("upassword", "pw"));
		values.add(new BasicNameValuePair("useremail", "li@example.cn"));
		values.add(new BasicNameValuePair("tid", "8"));
		values.add(new BasicNameValuePair("usertype", "0"));
		send("/mregister/reg.qxa", values);
		assertEquals("10", result[0]);
		values.clear();
		values.add(new BasicNameValuePair("uid", "100003"));
		new GetUserSummaryTask("/mcenter/info_t-gif.qxa", values).execute(new GetUserSummaryCallback() {
			@Override
			public void onGetSummaryDone(UserSummaryModel userSummary) {
				summary = userSummary;
			}
		});
		// The list is cleared after execute but before settling, which checks that the summary
		// task does not depend on later changes to the list passed in.
		values.clear();
		AppHost.settle();
		assertEquals("李&<雷>", summary.getUserName());
		assertEquals("8", summary.getClassId());
		assertEquals("0", summary.getPic());
	}

	@Test
	public void failedRequestsHandOnNull() {
		// An unknown path and a stopped server both call back with null. result is reset between
		// the two so the second null can't be left over from the first.
		send("/no/such/path", null);
		assertNull(result[0]);
		result[0] = "unset";
		server.stop();
		send("/mcenter/lgout.qx", null);
		assertNull(result[0]);
	}
}
