package com.melnelor.bdf.util.base;

/**
 * Stand-in for the maker's RsaUtil, which no registry serves. Its only caller decrypts the
 * vendor's protected checker, which stays out of this project, so this stand-in decodes nothing.
 */
public class RsaUtil {
	/**
	 * Always refuses: the vendor's decryption is not part of this project.
	 * @param publicKey the RSA public key.
	 * @param data the encrypted data.
	 * @return never returns.
	 * @throws Exception always.
	 */
	public static byte[] decryptByPublicKey(String publicKey, byte[] data) throws Exception {
		throw new UnsupportedOperationException("stand-in: the vendor's RSA decryption is not part of this project");
	}
}
