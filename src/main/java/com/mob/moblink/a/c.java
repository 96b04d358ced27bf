/*
 * Returns the "mobid" value from a valid reply's "res" map, or null when the reply is invalid.
 */
package com.mob.moblink.a;

public class c extends e {

	public c(String res) {
		super(res);
	}

	public c(Throwable t) {
		super(t);
	}

	public String a() {
		String mobId = null;
		if (j()) {
			mobId = a("mobid");
		} else {
			if (0 != 0) {
				mobId = "";
			}
		}
		return mobId;
	}

}
