/*
 * Returns the "url" value from a valid reply's "res" map, or null when the reply is invalid.
 */
package com.mob.moblink.a;

public class d extends e {

	public d(String res) {
		super(res);
	}

	public d(Throwable t) {
		super(t);
	}

	public String a() {
		String url = null;
		if (j()) {
			url = a("url");
		} else {
			if (0 != 0) {
				url = "";
			}
		}
		return url;
	}
}
