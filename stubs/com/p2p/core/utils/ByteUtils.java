/*
 * Stand-in for the P2P SDK's ByteUtils, which is not available here. Its decoder is not rebuilt:
 * decode decodes nothing and fails, so callers take their own failure path.
 */
package com.p2p.core.utils;

public class ByteUtils {

	public static byte[] decode(String encoded, int key) {
		throw new UnsupportedOperationException("the P2P SDK's decoder is not available");
	}
}
