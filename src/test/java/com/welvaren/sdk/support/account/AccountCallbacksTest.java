/*
 * Checks how the account callbacks turn an HTTP answer into a ResultCallback success value or
 * failure message, both by feeding each callback a response directly and by running AccountManager
 * and RealNameManager requests against a local AccountServer. Answers whose body cannot be read,
 * lack the expected integer field or carry an unlisted code end in the shared no-data failure,
 * while a failed request ends in a per-callback fallback message.
 */
package com.welvaren.sdk.support.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.content.Context;
import android.net.ConnectivityManager;

import com.welvaren.sdk.base.login.HttpCallback;
import com.welvaren.sdk.server.AccountServer;
import com.welvaren.sdk.support.ResultCallback;
import com.welvaren.xutils.c.b;
import com.welvaren.xutils.d.i;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.Function;

@RunWith(RobolectricTestRunner.class)
public class AccountCallbacksTest {
	/**
	 * Failure message for any answer a callback cannot use.
	 */
	private static final String NO_DATA = "获取数据失败，请重新尝试";
	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * Only passed into directly built callbacks; those tests never send a request through it.
	 */
	private final AccountManager manager = new AccountManager("http://127.0.0.1:9");

	/** What the caller got: the success value, or "fail: " and the message. */
	static class Answer implements ResultCallback {
		Object value;
		/**
		 * Counted so tests can require exactly one answer per request.
		 */
		int calls;

		@Override
		public void onSuccess(Object result) {
			value = result;
			calls++;
		}

		@Override
		public void onFailure(String message) {
			value = "fail: " + message;
			calls++;
		}

		Object await() throws InterruptedException {
			// Polls for up to 5 seconds of real time, idling the main looper so answers posted to
			// it are delivered, then requires a single call.
			for (int waited = 0; waited < 5000 && calls == 0; waited += 10) {
				Thread.sleep(10);
				shadowMainLooper().idle();
			}
			assertEquals(1, calls);
			return value;
		}
	}

	private static Object answer(Function<ResultCallback, HttpCallback> callback, String body) {
		Answer answer = new Answer();
		// Feeds onSuccess an i built from the body string; the answer must arrive synchronously,
		// exactly once, with no looper idling.
		callback.apply(answer).onSuccess(new i(body));
		assertEquals(1, answer.calls);
		return answer.value;
	}

	/** Null, empty, malformed, non-String, non-integer and unlisted answers, and a failed request. */
	private void assertBadAnswersFail(Function<ResultCallback, HttpCallback> callback, String key,
			String fallback) {
		Answer answer = new Answer();
		// A null response counts as unusable data, not as a failed request.
		callback.apply(answer).onSuccess(null);
		assertEquals("fail: " + NO_DATA, answer.value);
		assertEquals("fail: " + NO_DATA, answer(callback, ""));
		assertEquals("fail: " + NO_DATA, answer(callback, "{\"" + key));
		assertEquals("fail: " + NO_DATA, answer(callback, "{\"" + key + "\":\"x\"}"));
		assertEquals("fail: " + NO_DATA, answer(callback, "{\"other\":1}"));
		// 500 is an integer outside every code list these callbacks accept, so it is treated as no
		// data.
		assertEquals("fail: " + NO_DATA, answer(callback, "{\"" + key + "\":500}"));
		answer = new Answer();
		callback.apply(answer).onSuccess(new i(200));
		assertEquals("fail: " + NO_DATA, answer.value);
		answer = new Answer();
		// Only onFailure reaches the fallback message, which each test passes for its callback;
		// with a network present it is not the network message.
		callback.apply(answer).onFailure(new b("refused", null), "refused");
		assertEquals("fail: " + fallback, answer.value);
	}

	private static String code(int code) {
		return "{\"code\":" + code + "}";
	}

	@Test
	public void accountRequestsThroughTheAccountServer() throws Exception {
		// The server reads this property as the verification code it accepts, so 135790 signs in
		// and 000000 is rejected with the code-error message.
		System.setProperty("account.code", "135790");
		AccountServer server = AccountServer.start();
		AccountManager accounts = new AccountManager(server.url());
		Answer answer = new Answer();
		accounts.login(context, "13800000001", "135790", answer);
		// Success on login gives the JSON object holding uid, which the bind and unbind calls
		// below reuse.
		String uid = ((JSONObject) answer.await()).getString("uid");
		answer = new Answer();
		accounts.login(context, "13800000001", "000000", answer);
		assertEquals("fail: 登录验证码有误，请尝试重新登录", answer.await());
		answer = new Answer();
		accounts.checkPhone(context, "13800000001", answer);
		assertEquals(1, answer.await());
		answer = new Answer();
		accounts.bindPhone(context, uid, "13900000002", "135790", answer);
		assertNull(answer.await());
		answer = new Answer();
		accounts.getUnbindPhoneMessage(context, uid, "13900000002", answer);
		assertNull(answer.await());
		answer = new Answer();
		accounts.unbindPhone(context, uid, "13900000002", "135790", answer);
		assertNull(answer.await());
		answer = new Answer();
		accounts.checkPhone(context, "13900000002", answer);
		// After the second number is bound and then unbound, its check gives 0 while the first
		// number's check gave 1.
		assertEquals(0, answer.await());
		System.setProperty("account.realname.mode", "2");
		RealNameManager realName = new RealNameManager(server.url());
		answer = new Answer();
		realName.getRealNameMode(context, answer);
		assertEquals(2, answer.await());
		assertEquals(2, realName.getInitialization());
		server.stop();
		answer = new Answer();
		accounts.checkPhone(context, "13800000001", answer);
		// With the server stopped the request itself fails, so the phone check's fallback message
		// arrives instead of a code-based one.
		assertEquals("fail: 绑定手机失败，请尝试重新绑定", answer.await());
	}

	@Test
	public void loginAnswers() throws Exception {
		Function<ResultCallback, HttpCallback> login = r -> new LoginCallback(manager, r, context);
		Object data = answer(login, "{\"code\":200,\"data\":{\"uid\":\"7\"}}");
		assertEquals("7", ((JSONObject) data).getString("uid"));
		// Code 200 without a data object is treated as no data, not as success.
		assertEquals("fail: " + NO_DATA, answer(login, code(200)));
		assertEquals("fail: 登录异常，请尝试重新登录", answer(login, code(101)));
		assertEquals("fail: 登录缺少参数，请尝试重新登录", answer(login, code(102)));
		assertEquals("fail: 登录签名验证失败，请尝试重新登录", answer(login, code(103)));
		assertEquals("fail: 登录验证码有误，请尝试重新登录", answer(login, code(104)));
		assertEquals("fail: 该设备号存在问题，请联系客服人员", answer(login, code(105)));
		assertBadAnswersFail(login, "code", "登录失败，请尝试重新登录");
	}

	@Test
	public void phoneCheckAnswers() {
		Function<ResultCallback, HttpCallback> check = r -> new PhoneCheckCallback(manager, r, context);
		assertEquals("fail: 手机号码错误，请输入正确手机号", answer(check, code(0)));
		// Phone check codes shift down by one on success: 1 gives 0 and 2 gives 1, while code 0 is
		// a failure with the wrong-number message.
		assertEquals(0, answer(check, code(1)));
		assertEquals(1, answer(check, code(2)));
		assertBadAnswersFail(check, "code", "绑定手机失败，请尝试重新绑定");
	}

	@Test
	public void bindPhoneAnswers() {
		Function<ResultCallback, HttpCallback> bind = r -> new BindPhoneCallback(manager, r, context);
		// Success carries no value, so the caller gets null.
		assertNull(answer(bind, code(200)));
		assertEquals("fail: 缺乏参数", answer(bind, code(101)));
		assertEquals("fail: 无效参数", answer(bind, code(102)));
		assertEquals("fail: 验证码错误，请输入正确的验证码", answer(bind, code(103)));
		assertEquals("fail: 手机号已被绑定", answer(bind, code(104)));
		// Code 105 appends the number in brackets to the generic bind failure.
		assertEquals("fail: 绑定手机失败，请尝试重新绑定(105)", answer(bind, code(105)));
		assertBadAnswersFail(bind, "code", "绑定手机失败，请尝试重新绑定");
	}

	@Test
	public void unbindCodeRequestAnswers() {
		Function<ResultCallback, HttpCallback> message = r -> new UnbindPhoneMessageCallback(manager, r, context);
		assertNull(answer(message, code(200)));
		assertEquals("fail: 解绑时缺少参数，请尝试重新解绑", answer(message, code(101)));
		assertEquals("fail: 解绑出现无效参数，请尝试重新解绑", answer(message, code(102)));
		assertEquals("fail: 验证码错误，请输入正确的验证码", answer(message, code(103)));
		assertEquals("fail: 不正确的解绑号码", answer(message, code(104)));
		assertEquals("fail: 验证失败，稍候重试", answer(message, code(105)));
		assertBadAnswersFail(message, "code", "绑定手机失败，请尝试重新绑定");
	}

	@Test
	public void unbindPhoneAnswers() {
		Function<ResultCallback, HttpCallback> unbind = r -> new UnbindPhoneCallback(manager, r, context);
		assertNull(answer(unbind, code(200)));
		assertEquals("fail: 解绑时缺少参数，请联系客服人员", answer(unbind, code(101)));
		assertEquals("fail: 解绑出现无效参数，请联系客服人员", answer(unbind, code(102)));
		assertEquals("fail: 验证码错误，请输入正确的验证码", answer(unbind, code(103)));
		assertEquals("fail: 不正确的解绑号码", answer(unbind, code(104)));
		assertEquals("fail: 验证失败，稍候重试", answer(unbind, code(105)));
		assertBadAnswersFail(unbind, "code", "解绑手机失败，请尝试重新解绑");
	}

	@Test
	public void realNameModeAnswersAreKept() {
		RealNameManager realName = new RealNameManager("http://127.0.0.1:9");
		Function<ResultCallback, HttpCallback> mode = r -> new RealNameStatusCallback(realName, r, context);
		assertEquals(1, answer(mode, "{\"initialization\":1}"));
		assertEquals(1, realName.getInitialization());
		// An initialization of 5 is rejected as no data, yet the next line shows the manager has
		// already stored 5.
		assertEquals("fail: " + NO_DATA, answer(mode, "{\"initialization\":5}"));
		assertEquals(5, realName.getInitialization());
		assertBadAnswersFail(mode, "initialization", "实名制对话框显示模式获取失败");
	}

	@Test
	public void failedRequestWithoutNetworkSaysSo() {
		ConnectivityManager connectivity =
				(ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes a failed request report the network message rather than the
		// login fallback.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		Answer answer = new Answer();
		new LoginCallback(manager, answer, context).onFailure(new b("refused", null), "refused");
		assertEquals("fail: 网络连接失败，请检查网络设置", answer.value);
	}
}
