/*
 * Wraps one server reply. The String constructor parses the JSON into map a, and the Throwable
 * constructor only stores an error. j() decides whether the reply is valid: "status" must read
 * exactly "200" and "res" must be a HashMap. The key readers a, b and c use "res" only while j()
 * holds, and otherwise fall back to "", 0 or false.
 */
package com.mob.moblink.a;

import com.mob.moblink.utils.i;
import com.mob.tools.proguard.ConstructorKeeper;
import com.mob.tools.utils.Hashon;

import java.util.HashMap;

public abstract class e implements ConstructorKeeper {

	protected HashMap<String, Object> a;
	protected Throwable b;

	/**
	 * When the parsed reply is not valid, b keeps the raw response text as the error message.
	 */
	public e(String res) {
		a = new Hashon().fromJson(res);
		if (!j()) {
			b = new Throwable(res);
		}
	}

	public e(Throwable t) {
		b = t;
	}

	public int h() {
		if (j()) {
			return 200;
		}
		if (a == null || !a.containsKey("status")) {
			return 0;
		}
		return i.a(String.valueOf(a.get("status")));
	}

	public HashMap<String, Object> i() {
		return a != null ? (HashMap<String, Object>)a.get("res") : null;
	}

	public boolean j() {
		return a != null && "200".equals(a(a, "status"))
				&& a.get("res") instanceof HashMap<?, ?>;
	}

	protected String a(String key) {
		return j() ? a((HashMap<String, Object>)a.get("res"), key) : "";
	}

	protected int b(String key) {
		return j() ? b((HashMap<String, Object>)a.get("res"), key) : 0;
	}

	protected boolean c(String key) {
		return j() ? c((HashMap<String, Object>)a.get("res"), key) : false;
	}

	/**
	 * A null map or a missing key gives "", never null, so callers can compare the result without
	 * a null check.
	 */
	protected static String a(HashMap<String, Object> data, String key) {
		String resStr = data == null || data.get(key) == null ? null : String
				.valueOf(data.get(key));
		return resStr == null ? "" : resStr;
	}

	protected static int b(HashMap<String, Object> data, String key) {
		return i.a(a(data, key));
	}

	protected static boolean c(HashMap<String, Object> data, String key) {
		return i.b(a(data, key));
	}

}
