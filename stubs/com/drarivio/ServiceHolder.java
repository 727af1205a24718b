// Stand-in for the house-ad service holder: only the static slot that DrariVio.release clears.
package com.drarivio;

public class ServiceHolder {
	public static ServiceHolder instance = null;
}
