package com.ralbedor.dealerapp;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
