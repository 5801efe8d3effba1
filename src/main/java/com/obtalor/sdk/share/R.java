package com.obtalor.sdk.share;

public final class R {
	private R() {
	}
}
