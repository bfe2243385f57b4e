/*
 * Runs scripted account requests against a local AccountServer. Each line of the calls file names
 * a method of one of the two managers, and call finds that method, invokes it with the context
 * prepended and printer appended, then waits for the callback. The answered flag links printer to
 * that wait, so requests run one at a time in file order.
 */
package com.welvaren.example;

import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.content.Context;

import com.welvaren.sdk.server.AccountServer;
import com.welvaren.sdk.support.ResultCallback;
import com.welvaren.sdk.support.account.AccountManager;
import com.welvaren.sdk.support.account.RealNameManager;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Account example: starts the account server stand-in on loopback and runs the calls file given by
 * -Dcalls, one JSON array a line: a method of AccountManager or RealNameManager and its arguments;
 * the context and a ResultCallback that prints the result are added. Its own steps:
 * ["set",key,value] and ["stop"] (the server goes down).
 */
@RunWith(RobolectricTestRunner.class)
public class AccountExample {
	/**
	 * Set by either callback method and polled by call; volatile so the polling loop sees a write
	 * from another thread.
	 */
	private volatile boolean answered;

	@Test
	public void run() throws Exception {
		ShadowLog.stream = System.out;
		AccountServer server = AccountServer.start();
		Object[] managers = { new AccountManager(server.url()), new RealNameManager(server.url()) };
		Context context = RuntimeEnvironment.getApplication();
		ResultCallback printer = new ResultCallback() {
			@Override
			public void onSuccess(Object result) {
				System.out.println("onSuccess: " + result);
				answered = true;
			}

			@Override
			public void onFailure(String message) {
				System.out.println("onFailure: " + message);
				answered = true;
			}
		};
		for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			System.out.println("> " + line);
			JSONArray call = new JSONArray(line);
			String name = call.getString(0);
			if (name.equals("set")) {
				System.setProperty(call.getString(1), call.getString(2));
			} else if (name.equals("stop")) {
				// Later requests in the file then run with the server down.
				server.stop();
			} else {
				call(managers, name, call, context, printer);
			}
		}
		server.stop();
	}

	/**
	 * Matches a method whose parameter count is the array length plus one, since the name slot
	 * becomes the context and the callback is added: ["login","p","c"] needs
	 * login(Context,String,String,ResultCallback). Every argument is passed as a string, JSON null
	 * as null, and the managers are searched in order, AccountManager first.
	 */
	private void call(Object[] managers, String name, JSONArray call, Context context,
			ResultCallback printer) throws Exception {
		int count = call.length() + 1;
		for (Object manager : managers) {
			for (Method method : manager.getClass().getMethods()) {
				if (method.getName().equals(name) && method.getParameterCount() == count) {
					Object[] args = new Object[count];
					args[0] = context;
					for (int i = 1; i < call.length(); i++) {
						args[i] = call.isNull(i) ? null : call.get(i).toString();
					}
					args[count - 1] = printer;
					answered = false;
					method.invoke(manager, args);
					// Waits up to about 10 s of wall time, running the main looper every 10 ms so
					// a callback posted there can fire; on timeout the next line runs without an
					// answer.
					for (int waited = 0; !answered && waited < 10000; waited += 10) {
						Thread.sleep(10);
						shadowMainLooper().idle();
					}
					return;
				}
			}
		}
		// count - 2 is the number of arguments the script line gave.
		System.out.println("! no account method " + name + " of " + (count - 2) + " arguments");
	}
}
