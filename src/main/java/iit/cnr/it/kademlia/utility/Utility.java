package iit.cnr.it.kademlia.utility;

import iit.cnr.it.kademlia.exceptions.InvalidLengthException;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;

/**
 * Hashing and hex conversions used for keys, message ids and node ids.
 */
public final class Utility {

	private Utility() {
	}

	/**
	 * @return the SHA-1 of the string as 40 lowercase hex characters
	 */
	public static String sha1(String string) {
		try {
			// SHA-1 is one of the algorithms every Java platform must provide, so the catch below
			// is not expected to run.
			MessageDigest digest = MessageDigest.getInstance("SHA-1");
			return HexFormat.of().formatHex(digest.digest(string.getBytes(StandardCharsets.UTF_8)));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * @return the bytes written by the hex string, 20 for a node id
	 * @throws InvalidLengthException
	 *             if the string cannot be read as hex bytes
	 */
	public static byte[] nodeIdToHexBytes(String nodeId) throws InvalidLengthException {
		try {
			// parseHex takes an even number of hex digits in either case; an odd length such as
			// "abc", any other character, or null becomes InvalidLengthException.
			return HexFormat.of().parseHex(nodeId);
		} catch (IllegalArgumentException | NullPointerException e) {
			throw new InvalidLengthException();
		}
	}
}
